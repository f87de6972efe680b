/*
 * Typed reply whose data payload is parsed as a single UserInformation.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.UserInformation;

public class UserInforResponse extends AbstractResponse<UserInformation> {
    public UserInforResponse(UserInformation data) {
        super(data);
    }
}
