/*
 * Typed reply whose data payload is parsed as a single SecuritySetting object.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.SecuritySetting;

public class SecuritySettingResponse extends AbstractResponse<SecuritySetting> {
    public SecuritySettingResponse(SecuritySetting setting) {
        super(setting);
    }
}
