/*
 * Typed reply whose data payload is parsed as a single Device.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Device;

public class DeviceResponse extends AbstractResponse<Device> {
    public DeviceResponse(Device data) {
        super(data);
    }
}
