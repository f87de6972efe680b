package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.DeviceBinded;

/**
 * Holds a single DeviceBinded even though the constructor parameter name is plural.
 */
public class DeviceBindedResponse extends AbstractResponse<DeviceBinded> {
    public DeviceBindedResponse(DeviceBinded deviceBindeds) {
        super(deviceBindeds);
    }
}
