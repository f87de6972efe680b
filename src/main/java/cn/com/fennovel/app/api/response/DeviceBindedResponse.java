/*
 * Typed reply for a DeviceBinded payload, with code, msg and success read by AbstractResponse.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.DeviceBinded;

/**
 * Holds a single DeviceBinded.
 */
public class DeviceBindedResponse extends AbstractResponse<DeviceBinded> {
    public DeviceBindedResponse(DeviceBinded deviceBinded) {
        super(deviceBinded);
    }
}
