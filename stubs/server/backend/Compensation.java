/*
 * Part of the stand-in backend (see BackendServer): the outage cover (停驶补偿). A user buys one
 * cover order with an SMS code sent for this purpose; it runs from the next day for the term in
 * data.json, and the user claims it once with two certificate images, after which it is under
 * review. The buyer count is the ones before this stand-in (data.json) plus its own orders.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;

public class Compensation {

    static final String NAME = "停驶补偿";
    private static final String PURPOSE = "entrapments";

    private final BackendServer s;
    /** Cover orders by user id; each is the Compensation JSON the app reads. */
    public final Map<String, JsonObject> orders = new HashMap<>();

    Compensation(BackendServer server) {
        s = server;
        JsonObject terms = s.data.getAsJsonObject("compensation");
        s.route("GET", "/1.0/entrapments", true, c -> orders.get(c.user.get("id").getAsString()));
        s.route("GET", "/1.0/entrapments/total", true, c -> terms.get("buyers").getAsInt() + orders.size());
        s.route("POST", "/1.0/send/entrapments", true, c -> {
            if (c.str("mobile") == null || !c.str("mobile").matches("^0?1[34578][0-9]{9}$")) {
                throw new ApiError(422, "请输入正确的手机号");
            }
            s.sendCode(PURPOSE, c.str("mobile"));
            return new Reply(null).put("msg", "验证码已发送，请注意查收");
        });
        s.route("POST", "/1.0/entrapments", true, c -> {
            String userId = c.user.get("id").getAsString();
            if (orders.containsKey(userId)) {
                throw new ApiError(422, "您已购买停驶补偿，请勿重复购买");
            }
            if (blank(c.str("name")) || blank(c.str("license_no"))) {
                throw new ApiError(422, "请填写完整的投保信息");
            }
            s.checkCode(PURPOSE, c.str("mobile"), c.str("code"));
            JsonObject order = new JsonObject();
            order.addProperty("order_id", s.newId());
            order.addProperty("name", c.str("name"));
            order.addProperty("mobile", c.str("mobile"));
            order.addProperty("license_no", c.str("license_no"));
            order.addProperty("final_amount", terms.get("final_amount").getAsString());
            // In force from 00:00 the next day, for the term's days.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, 1);
            order.addProperty("validate_from", Insurance.date(day));
            day.add(Calendar.DATE, terms.get("days").getAsInt() - 1);
            order.addProperty("validate_to", Insurance.date(day));
            order.addProperty("status", "保障中");
            order.addProperty("status_id", "3");
            for (String key : new String[]{"id_card", "engine_no", "stoped_on", "stoped_cert", "forfeit_cert"}) {
                order.addProperty(key, "");
            }
            order.addProperty("created_at", BackendServer.now());
            orders.put(userId, order);
            return new Reply(null).put("msg", "购买成功");
        });
        s.route("POST", "/1.0/claim/entrapments", true, c -> {
            JsonObject order = orders.get(c.user.get("id").getAsString());
            if (order == null || !order.get("order_id").getAsString().equals(c.str("order_id"))) {
                throw new ApiError(404, "订单不存在");
            }
            if (!order.get("stoped_cert").getAsString().isEmpty()) {
                throw new ApiError(422, "补偿申请已提交，请勿重复提交");
            }
            for (String key : new String[]{"id_card", "engine_no", "stoped_on"}) {
                if (blank(c.str(key))) {
                    throw new ApiError(422, "请填写完整的补偿信息");
                }
            }
            String stopped = s.saveImage(c.body.get("stoped_cert"));
            String fine = s.saveImage(c.body.get("forfeit_cert"));
            for (String key : new String[]{"id_card", "engine_no", "stoped_on"}) {
                order.addProperty(key, c.str(key));
            }
            order.addProperty("stoped_cert", stopped);
            order.addProperty("forfeit_cert", fine);
            order.addProperty("status", "审核中");
            order.addProperty("status_id", "4");
            return new Reply(null).put("msg", "申请已提交，请等待审核");
        });
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
