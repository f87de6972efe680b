/*
 * Pairs a token with a User; with no setters, both are filled by reflection such as Gson.
 */
package cn.com.fennovel.app.model;

/**
 * 登录和注册接口的返回：token 与用户信息。
 */
public class LoginUser {

    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
