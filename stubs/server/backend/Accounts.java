/*
 * Part of the stand-in backend (see BackendServer): accounts, sessions, SMS codes and the profile.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;

public class Accounts {

    /** The app's REGEX_IDENTITY. */
    private static final String ID_CARD = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[xX0-9]{1}$";

    private final BackendServer s;
    /** Verified new phone numbers by session. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Users who verified their current phone, the first step of a phone change. */
    private final Set<String> verifiedOld = new HashSet<>();
    /** Feedback texts in the order they came. */
    public final List<String> feedback = new ArrayList<>();

    Accounts(BackendServer server) {
        s = server;
        s.route("POST", "/1.0/login", false, c -> {
            JsonObject user = byName(c.str("name"));
            if (user == null || !s.passwords.get(user.get("id").getAsString()).equals(c.str("password"))) {
                throw new ApiError(422, "用户名或密码错误");
            }
            if (c.has("push_token")) {
                user.addProperty("push_token", c.str("push_token"));
            }
            return loginReply(user);
        });
        s.route("POST", "/1.0/logout", true, c -> {
            s.tokens.values().removeIf(c.user.get("id").getAsString()::equals);
            return null;
        });
        s.route("POST", "/1.0/send/register", false, c -> {
            if (byName(c.str("mobile")) != null) {
                throw new ApiError(422, "该手机号已注册");
            }
            return new Reply(null).put("code", s.sendCode("register", c.str("mobile")));
        });
        s.route("POST", "/1.0/register", false, c -> {
            String mobile = c.str("mobile");
            if (byName(mobile) != null) {
                throw new ApiError(422, "该手机号已注册");
            }
            s.checkCode("register", mobile, c.str("code"));
            JsonObject user = new JsonObject();
            String id = s.newId();
            user.addProperty("id", id);
            user.addProperty("mobile", mobile);
            user.addProperty("name", mobile);
            user.addProperty("vehicle_id", "0");
            user.addProperty("score", "");
            user.addProperty("awrads", "0.00");
            user.addProperty("total_awrads", "0.00");
            user.addProperty("created_at", BackendServer.now());
            user.add("accounts", new JsonObject());
            user.add("userinfo", new JsonObject());
            s.users.put(id, user);
            s.passwords.put(id, c.str("password"));
            return loginReply(user);
        });
        s.route("POST", "/1.0/send/resetpassword", false, c -> {
            if (byName(c.str("mobile")) == null) {
                throw new ApiError(422, "该手机号未注册");
            }
            s.sendCode("resetpassword", c.str("mobile"));
            return null;
        });
        s.route("POST", "/1.0/password/reset", false, c -> {
            JsonObject user = byName(c.str("mobile"));
            if (user == null) {
                throw new ApiError(422, "该手机号未注册");
            }
            s.checkCode("resetpassword", c.str("mobile"), c.str("code"));
            s.passwords.put(user.get("id").getAsString(), c.str("password"));
            return null;
        });
        s.route("GET", "/1.0/me", true, c -> s.trips.rate(c.user));
        s.route("PUT", "/1.0/user/password", true, c -> {
            String id = c.user.get("id").getAsString();
            if (!s.passwords.get(id).equals(c.str("old_password"))) {
                throw new ApiError(422, "原密码错误");
            }
            s.passwords.put(id, c.str("new_password"));
            return null;
        });
        s.route("PUT", "/1.0/user/profile", true, c -> {
            // The app sends no ID number that fails its own check; the server checks it as well.
            if (c.has("id_card") && !c.str("id_card").matches(ID_CARD)) {
                throw new ApiError(422, "身份证号码格式不正确");
            }
            if (c.has("vehicle_id")) {
                s.cars.car(c.user, c.str("vehicle_id"));
            }
            if (c.has("username")) {
                if (byName(c.str("username")) != null) {
                    throw new ApiError(422, "该用户名已被使用");
                }
                c.user.addProperty("name", c.str("username"));
            }
            for (String key : new String[]{"realname", "id_card", "vehicle_id"}) {
                if (c.has(key)) {
                    c.user.addProperty(key, c.str(key));
                }
            }
            if (c.has("avatar")) {
                c.user.addProperty("avatar", s.saveImage(c.body.get("avatar")));
            }
            return new Reply(null).put("msg", "修改成功");
        });
        s.route("PUT", "/1.0/user/moreinfo", true, c -> {
            JsonObject info = c.user.getAsJsonObject("userinfo");
            for (String key : new String[]{"marriage_status", "children", "company_type", "job_title", "school", "major_in", "degree"}) {
                if (c.has(key)) {
                    info.addProperty(key, c.str(key));
                }
            }
            if (c.has("company")) {
                info.addProperty("company_name", c.str("company"));
            }
            for (String key : new String[]{"driving_license", "credit"}) {
                if (c.has(key)) {
                    info.addProperty(key, s.saveImage(c.body.get(key)));
                }
            }
            return new Reply(null).put("msg", "保存成功");
        });
        s.route("POST", "/1.0/send/mobile", true, c -> {
            s.sendCode("mobile", c.str("mobile"));
            return null;
        });
        s.route("POST", "/1.0/verify/mobile", true, c -> {
            String mobile = c.str("mobile");
            s.checkCode("mobile", mobile, c.str("code"));
            if (mobile.equals(c.user.get("mobile").getAsString())) {
                verifiedOld.add(c.user.get("id").getAsString());
                return null;
            }
            if (!verifiedOld.contains(c.user.get("id").getAsString())) {
                throw new ApiError(422, "请先验证原手机号");
            }
            if (byName(mobile) != null) {
                throw new ApiError(422, "该手机号已被使用");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, mobile);
            return new Reply(null).put("session", session);
        });
        s.route("PUT", "/1.0/user/mobile", true, c -> {
            String mobile = sessions.remove(c.str("session"));
            if (mobile == null || !mobile.equals(c.str("mobile"))) {
                throw new ApiError(422, "验证已失效，请重新验证");
            }
            c.user.addProperty("mobile", mobile);
            verifiedOld.remove(c.user.get("id").getAsString());
            return null;
        });
        s.route("POST", "/1.0/user/feedback", true, c -> {
            feedback.add(c.str("content"));
            return null;
        });
    }

    /** The user whose mobile or name this is. */
    private JsonObject byName(String name) {
        for (JsonObject user : s.users.values()) {
            if (user.get("mobile").getAsString().equals(name) || user.get("name").getAsString().equals(name)) {
                return user;
            }
        }
        return null;
    }

    /** login and register answer {token, user} at the top level. */
    private Reply loginReply(JsonObject user) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, user.get("id").getAsString());
        return new Reply(null).put("token", token).put("user", user);
    }
}
