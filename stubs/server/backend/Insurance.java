/*
 * Part of the stand-in backend (see BackendServer): the LCB15 car-insurance quote (insured, car,
 * cover, insurer), priced from the car's model and the per-cover rates in data.json, its purchase
 * as an order that waits for payment (paid by POS card offline, so only a test marks it paid with
 * paid(), which puts its policy in force), the LCB10 policies (sold offline, so they come from data.json and belong to whoever
 * owns the car with their plate) with their mileage cash-back claim, and a user's orders of all types.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;

public class Insurance {

    private static final String[] CAR_FIELDS = {"brand_id", "car_brand", "series_id", "car_series", "model_id",
            "car_model", "car_vin", "engine_no"};
    private static final String[] PRICES = {"commercial", "compulsory", "tax", "drive_reward_min",
            "drive_reward_max", "stop_reward", "annually_reward"};
    private static final String LCB15 = "里程保1.5";
    private static final String LCB10 = "里程保1.0";

    private final BackendServer s;
    /** Quotations in creation order; each is the Quotation and QuotationResult JSON the app reads. */
    public final List<JsonObject> quotes = new ArrayList<>();
    /**
     * Bought LCB15 orders by order_id; each is the Lcb15 JSON the app reads. Until paid() its
     * valid_from and valid_until are blank: no cover is in force.
     */
    public final Map<String, JsonObject> policies = new LinkedHashMap<>();
    /** LCB10 policies by order_id (the Lcb10 JSON the app reads), and their cash-back tiers. */
    public final Map<String, JsonObject> lcb10 = new LinkedHashMap<>();
    private final Map<String, JsonArray> tiers = new LinkedHashMap<>();

    Insurance(BackendServer server) {
        s = server;
        for (JsonElement e : s.data.getAsJsonArray("lcb10")) {
            seed(e.getAsJsonObject());
        }
        s.route("GET", "/1.0/cities", true, c -> {
            List<JsonObject> cities = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("cities")) {
                JsonObject city = new JsonParser().parse(e.toString()).getAsJsonObject();
                city.remove("companies");
                cities.add(city);
            }
            return cities;
        });
        s.route("GET", "/1.0/cities/([^/]+)/companies", true, c -> {
            JsonObject reply = new JsonObject();
            reply.add("companies", city(c.param(1)).get("companies"));
            return reply;
        });
        s.route("GET", "/1.0/lcb15/quoted", true, c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject quote : quotes) {
                if (quote.get("user_id").getAsString().equals(c.user.get("id").getAsString())) {
                    mine.add(quote);
                }
            }
            return mine;
        });
        s.route("GET", "/1.0/lcb15/quoted/([^/]+)", true, c -> quote(c.user, c.param(1)));
        s.route("POST", "/1.0/lcb15/quoted", true, c -> {
            for (String key : new String[]{"name", "id_card", "mobile", "license_no", "city_id"}) {
                if (blank(c.str(key))) {
                    throw new ApiError(422, "请填写完整的投保信息");
                }
            }
            JsonObject city = city(c.str("city_id"));
            // A car's quote not yet bought is quoted again, and becomes the latest.
            JsonObject quote = null;
            for (JsonObject q : quotes) {
                if (q.get("user_id").getAsString().equals(c.user.get("id").getAsString())
                        && q.get("license_no").getAsString().equals(c.str("license_no"))
                        && !policies.containsKey(q.get("order_id").getAsString())) {
                    quote = q;
                }
            }
            quotes.remove(quote);
            if (quote == null) {
                quote = new JsonObject();
                quote.addProperty("order_id", s.newId());
                quote.addProperty("user_id", c.user.get("id").getAsString());
            }
            for (String key : new String[]{"name", "id_card", "mobile", "license_no"}) {
                quote.addProperty(key, c.str(key));
            }
            quote.addProperty("city", city.get("name_cn").getAsString());
            quote.addProperty("city_id", city.get("code").getAsString());
            // The car details start from the user's car with this plate, if there is one.
            JsonObject car = carOf(c.user, c.str("license_no"));
            for (String key : CAR_FIELDS) {
                quote.addProperty(key, car != null && car.has(key) ? car.get(key).getAsString() : "");
            }
            quote.addProperty("license_vehicle", car != null && car.has("license_vehicle")
                    ? car.get("license_vehicle").getAsString() : "");
            quote.addProperty("company", "");
            quote.addProperty("package_type", "");
            cover(quote, new JsonObject());
            price(quote);
            quote.addProperty("created_at", BackendServer.now());
            quotes.add(quote);
            return quote;
        });
        s.route("PUT", "/1.0/lcb15/quoted", true, c -> {
            JsonObject quote = quote(c.user, c.str("order_id"));
            if (policies.containsKey(quote.get("order_id").getAsString())) {
                throw new ApiError(422, "该报价已投保，不能修改");
            }
            if (!c.has("type")) {
                // The car details and licence photo the user changed.
                for (String key : CAR_FIELDS) {
                    if (c.has(key)) {
                        quote.addProperty(key, c.str(key));
                    }
                }
                if (c.has("license_vehicle")) {
                    quote.addProperty("license_vehicle", s.saveImage(c.body.get("license_vehicle")));
                }
                price(quote);
                return new Reply(null).put("msg", "保存成功");
            }
            // The final step: a package (1-3) or a custom cover (4), and an insurer of the city.
            JsonObject packages = s.data.getAsJsonObject("insurance").getAsJsonObject("packages");
            String type = c.str("type");
            if (type == null || !"4".equals(type) && !packages.has(type)) {
                throw new ApiError(422, "请选择保险方案");
            }
            boolean offered = false;
            for (JsonElement e : city(quote.get("city_id").getAsString()).getAsJsonArray("companies")) {
                offered |= e.getAsString().equals(c.str("company"));
            }
            if (!offered) {
                throw new ApiError(422, "该城市暂不支持所选保险公司");
            }
            quote.addProperty("company", c.str("company"));
            quote.addProperty("package_type", type);
            cover(quote, "4".equals(type) ? c.body : packages.getAsJsonObject(type));
            price(quote);
            return new Reply(null).put("msg", "报价成功");
        });
        s.route("POST", "/1.0/lcb15/buy", true, c -> {
            JsonObject quote = quote(c.user, c.str("order_id"));
            String id = quote.get("order_id").getAsString();
            if (policies.containsKey(id)) {
                throw new ApiError(422, "该报价已投保，请勿重复购买");
            }
            if (!"5".equals(quote.get("status").getAsString())) {
                throw new ApiError(422, "报价尚未完成，暂不能购买");
            }
            // Nothing is paid here: the order waits for payment with no cover dates.
            JsonObject policy = new JsonParser().parse(quote.toString()).getAsJsonObject();
            policy.addProperty("valid_from", "");
            policy.addProperty("valid_until", "");
            policy.addProperty("event_id", "0");
            policy.addProperty("created_at", BackendServer.now());
            policies.put(id, policy);
            return new Reply(null).put("msg", "订单已提交，等待付款，付款后保单生效");
        });
        s.route("GET", "/1.0/orders", true, c -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject policy : lcb10.values()) {
                if (carOf(c.user, policy.get("license_no").getAsString()) != null) {
                    orders.add(order(policy, "3", LCB10));
                }
            }
            for (JsonObject policy : policies.values()) {
                if (policy.get("user_id").getAsString().equals(c.user.get("id").getAsString())) {
                    orders.add(order(policy, "4", LCB15));
                }
            }
            JsonObject cover = s.compensation.orders.get(c.user.get("id").getAsString());
            if (cover != null) {
                orders.add(order(cover, "2", Compensation.NAME));
            }
            // Newest first.
            orders.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            return orders;
        });
        s.route("GET", "/1.0/orders/lcb10/([^/]+)", true, c -> lcb10(c.user, c.param(1)));
        s.route("GET", "/1.0/orders/([^/]+)", true, c -> {
            JsonObject policy = policies.get(c.param(1));
            if (policy == null || !policy.get("user_id").getAsString().equals(c.user.get("id").getAsString())) {
                throw new ApiError(404, "订单不存在");
            }
            return policy;
        });
        s.route("POST", "/1.0/claim/lcb10", true, c -> {
            JsonObject policy = lcb10(c.user, c.str("order_id"));
            if (!"1".equals(policy.get("claim").getAsString())) {
                throw new ApiError(422, "该保单已申请返现");
            }
            int begin = Integer.parseInt(policy.get("begin_mile").getAsString());
            int end;
            try {
                end = Integer.parseInt(c.str("end_mile"));
            } catch (NumberFormatException | NullPointerException e) {
                throw new ApiError(422, "请输入正确的里程");
            }
            if (end < begin) {
                throw new ApiError(422, "当前里程不能小于投保时的里程（" + begin + "公里）");
            }
            policy.addProperty("cert", s.saveImage(c.body.get("cert")));
            policy.addProperty("end_mile", String.valueOf(end));
            policy.addProperty("status", "12");
            policy.addProperty("claim", "0");
            // The first tier (in ascending mileage) that the distance driven falls within.
            for (JsonElement e : tiers.get(policy.get("order_id").getAsString())) {
                JsonObject tier = e.getAsJsonObject();
                if (end - begin <= tier.get("max_mile").getAsInt()) {
                    String reward = money(decimal(policy, "real_commercial").multiply(tier.get("rate").getAsBigDecimal())
                            .movePointLeft(2));
                    policy.addProperty("reward", reward);
                    return new Reply(null).put("msg", "申请已提交，本期行驶" + (end - begin) + "公里，可返现¥" + reward
                            + "，审核通过后发放至钱包");
                }
            }
            policy.addProperty("reward", "0.00");
            return new Reply(null).put("msg", "申请已提交，本期行驶" + (end - begin) + "公里，未达到返现标准");
        });
    }

    /**
     * Marks a bought LCB15 order paid, which puts its policy in force: cover starts the next day and
     * lasts a year. The app has no payment step, so only tests call this.
     */
    public void paid(String orderId) {
        JsonObject policy = policies.get(orderId);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        policy.addProperty("valid_from", date(day));
        day.add(Calendar.YEAR, 1);
        day.add(Calendar.DATE, -1);
        policy.addProperty("valid_until", date(day));
    }

    /** An LCB10 policy from data.json: the prices from its premium and rates, and its tiers as text. */
    private void seed(JsonObject from) {
        JsonObject policy = new JsonParser().parse(from.toString()).getAsJsonObject();
        JsonArray list = policy.remove("rewards").getAsJsonArray();
        BigDecimal standard = decimal(policy, "standard_commercial");
        BigDecimal real = standard.multiply(policy.get("real_rate").getAsBigDecimal()).movePointLeft(2);
        int best = 0;
        JsonArray rewards = new JsonArray();
        // The detail screen has six reward labels.
        for (int i = 0; i < list.size() && i < 6; i++) {
            JsonObject tier = list.get(i).getAsJsonObject();
            best = Math.max(best, tier.get("rate").getAsInt());
            rewards.add(new JsonPrimitive("年行驶" + tier.get("max_mile").getAsInt() + "公里以内：返还实缴商业险"
                    + tier.get("rate").getAsInt() + "%（¥" + money(real.multiply(tier.get("rate").getAsBigDecimal())
                    .movePointLeft(2)) + "）"));
        }
        int discountRate = policy.get("real_rate").getAsInt() * (100 - best) / 100;
        BigDecimal discount = standard.multiply(new BigDecimal(discountRate)).movePointLeft(2);
        BigDecimal fixed = decimal(policy, "compulsory").add(decimal(policy, "tax"));
        policy.addProperty("real_commercial", money(real));
        policy.addProperty("discount_commercial", money(discount));
        policy.addProperty("discount_rate", discountRate);
        policy.addProperty("standard_price", money(standard.add(fixed)));
        policy.addProperty("real_price", money(real.add(fixed)));
        policy.addProperty("discount_price", money(discount.add(fixed)));
        policy.add("rewards", rewards);
        policy.addProperty("name", LCB10);
        policy.addProperty("cert", "");
        policy.addProperty("end_mile", "");
        lcb10.put(policy.get("order_id").getAsString(), policy);
        tiers.put(policy.get("order_id").getAsString(), list);
    }

    /** Sets the ten covers: booleans as JSON booleans, amounts in yuan as numbers, glass as its kind. */
    private static void cover(JsonObject quote, JsonObject from) {
        for (String key : new String[]{"destroy", "stolen", "water", "burn", "excluding"}) {
            quote.addProperty(key, from.has(key) && from.get(key).getAsBoolean());
        }
        for (String key : new String[]{"liability", "passenger_seat", "driver_seat", "scratch"}) {
            quote.addProperty(key, from.has(key) && !from.get(key).isJsonNull() ? Integer.parseInt(from.get(key).getAsString()) : 0);
        }
        quote.addProperty("glasses", from.has("glasses") && !from.get("glasses").isJsonNull()
                ? from.get("glasses").getAsString() : "");
    }

    /**
     * Prices the quote from its cover and its car's model (value, seats, displacement): quoted
     * (status 5) once an insurer is chosen for a model with rates, else waiting (status 3).
     */
    private void price(JsonObject quote) {
        JsonObject insurance = s.data.getAsJsonObject("insurance");
        JsonObject model = insurance.getAsJsonObject("models").getAsJsonObject(quote.get("model_id").getAsString());
        if (model == null || quote.get("company").getAsString().isEmpty()) {
            quote.addProperty("status", "3");
            for (String key : PRICES) {
                quote.addProperty(key, "");
            }
            return;
        }
        JsonObject rates = insurance.getAsJsonObject("rates");
        BigDecimal value = model.get("value").getAsBigDecimal();
        int seats = model.get("seats").getAsInt();
        BigDecimal destroy = BigDecimal.ZERO;
        BigDecimal sum = BigDecimal.ZERO;
        if (quote.get("destroy").getAsBoolean()) {
            destroy = base(rates, "destroy", value);
            sum = sum.add(destroy);
        }
        if (quote.get("stolen").getAsBoolean()) {
            sum = sum.add(base(rates, "stolen", value));
        }
        BigDecimal liability = table(rates, "liability", quote.get("liability").getAsInt());
        sum = sum.add(liability);
        sum = sum.add(quote.get("driver_seat").getAsBigDecimal().multiply(rates.get("driver_seat").getAsBigDecimal()));
        sum = sum.add(quote.get("passenger_seat").getAsBigDecimal().multiply(rates.get("passenger_seat").getAsBigDecimal())
                .multiply(new BigDecimal(seats - 1)));
        sum = sum.add(table(rates, "scratch", quote.get("scratch").getAsInt()));
        String glasses = quote.get("glasses").getAsString();
        if (!glasses.isEmpty()) {
            if (!rates.getAsJsonObject("glasses").has(glasses)) {
                throw new ApiError(422, "不支持的玻璃险类型");
            }
            sum = sum.add(value.multiply(rates.getAsJsonObject("glasses").get(glasses).getAsBigDecimal()));
        }
        if (quote.get("water").getAsBoolean()) {
            sum = sum.add(destroy.multiply(rates.get("water").getAsBigDecimal()));
        }
        if (quote.get("burn").getAsBoolean()) {
            sum = sum.add(value.multiply(rates.get("burn").getAsBigDecimal()));
        }
        if (quote.get("excluding").getAsBoolean()) {
            sum = sum.add(destroy.add(liability).multiply(rates.get("excluding").getAsBigDecimal()));
        }
        BigDecimal commercial = sum.multiply(rates.get("discount").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
        quote.addProperty("commercial", money(commercial));
        quote.addProperty("compulsory", money(insurance.getAsJsonObject("compulsory")
                .get(seats < 6 ? "seats_under_6" : "seats_6_up").getAsBigDecimal()));
        for (JsonElement e : insurance.getAsJsonArray("tax")) {
            if (model.get("displacement").getAsDouble() <= e.getAsJsonObject().get("up_to").getAsDouble()) {
                quote.addProperty("tax", money(e.getAsJsonObject().get("tax").getAsBigDecimal()));
                break;
            }
        }
        JsonObject rewards = insurance.getAsJsonObject("rewards");
        quote.addProperty("drive_reward_min", money(commercial.multiply(rewards.get("drive_min").getAsBigDecimal())));
        quote.addProperty("drive_reward_max", money(commercial.multiply(rewards.get("drive_max").getAsBigDecimal())));
        quote.addProperty("stop_reward", money(commercial.multiply(rewards.get("stop").getAsBigDecimal())));
        quote.addProperty("annually_reward", money(commercial.multiply(rewards.get("annually").getAsBigDecimal())));
        quote.addProperty("status", "5");
    }

    private static BigDecimal base(JsonObject rates, String key, BigDecimal value) {
        JsonObject rate = rates.getAsJsonObject(key);
        return rate.get("base").getAsBigDecimal().add(value.multiply(rate.get("of_value").getAsBigDecimal()));
    }

    /** The premium for an amount of a cover sold in fixed amounts; 0 is no cover. */
    private static BigDecimal table(JsonObject rates, String key, int amount) {
        if (amount == 0) {
            return BigDecimal.ZERO;
        }
        JsonElement premium = rates.getAsJsonObject(key).get(String.valueOf(amount));
        if (premium == null) {
            throw new ApiError(422, "不支持的保额：" + amount);
        }
        return premium.getAsBigDecimal();
    }

    /** The city with this code in data.json. */
    private JsonObject city(String code) {
        for (JsonElement e : s.data.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(422, "该城市暂未开通车险报价");
    }

    /** The user's quote with this order id. */
    private JsonObject quote(JsonObject user, String orderId) {
        for (JsonObject quote : quotes) {
            if (quote.get("order_id").getAsString().equals(orderId)
                    && quote.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return quote;
            }
        }
        throw new ApiError(404, "报价不存在");
    }

    /** The LCB10 policy with this id, if the user owns the car with its plate. */
    private JsonObject lcb10(JsonObject user, String orderId) {
        JsonObject policy = lcb10.get(orderId);
        if (policy == null || carOf(user, policy.get("license_no").getAsString()) == null) {
            throw new ApiError(404, "订单不存在");
        }
        return policy;
    }

    /** The user's car with this plate, or null. */
    private JsonObject carOf(JsonObject user, String plate) {
        for (JsonObject car : s.cars.cars.values()) {
            if (car.get("license_no").getAsString().equals(plate)) {
                try {
                    return s.cars.car(user, car.get("car_id").getAsString());
                } catch (ApiError e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** A row of the order list; valid_until is what the list shows as the order date. */
    private static JsonObject order(JsonObject from, String type, String name) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", from.get("order_id").getAsString());
        order.addProperty("order_type", type);
        order.addProperty("license_no", from.get("license_no").getAsString());
        order.addProperty("valid_until", from.get("created_at").getAsString().substring(0, 10));
        order.addProperty("name", name);
        order.addProperty("created_at", from.get("created_at").getAsString());
        return order;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
