/*
 * Typed reply whose data payload is parsed as a List of Device entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Device;

import java.util.List;

public class DeviceListResponse extends AbstractResponse<List<Device>> {
    public DeviceListResponse(List<Device> devices) {
        super(devices);
    }
}
