/*
 * Typed reply whose data payload is parsed as a single User.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.User;

public class UserResponse extends AbstractResponse<User> {

    public UserResponse(User data) {
        super(data);
    }
}
