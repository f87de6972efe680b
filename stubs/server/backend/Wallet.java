/*
 * Part of the stand-in backend (see BackendServer): each user's wallet. A new user's wallet is
 * seeded from data.json "wallet" (the earlier entries of the cash and bean ledgers, the voucher
 * cards, the Kalading service tickets); a withdrawal adds a debit to the cash ledger and a booking
 * uses a Kalading ticket. Every total the app shows is computed from these.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.ApiError;

public class Wallet {

    private final BackendServer s;
    /**
     * Wallets by user id: the balance and beans ledgers (oldest first), the dkq, ycb and others
     * cards, kld (the Kalading tickets given), and the encash requests and bookings the app sent.
     */
    private final Map<String, JsonObject> wallets = new HashMap<>();

    Wallet(BackendServer server) {
        s = server;
        s.route("GET", "/1.0/wallet", true, c -> {
            JsonObject w = of(c.user);
            JsonObject purse = new JsonObject();
            purse.addProperty("balance", total(w.getAsJsonArray("balance")).setScale(2).toPlainString());
            purse.addProperty("beans", total(w.getAsJsonArray("beans")).toPlainString());
            purse.addProperty("dkq", String.valueOf(count(w.getAsJsonArray("dkq"), "0", "0")));
            purse.addProperty("ycb", w.getAsJsonArray("ycb").size());
            purse.addProperty("kld", String.valueOf(kld(w)));
            purse.addProperty("others", String.valueOf(w.getAsJsonArray("others").size()));
            return purse;
        });
        s.route("GET", "/1.0/balance", true, c -> ledger(of(c.user).getAsJsonArray("balance"), 2));
        s.route("GET", "/1.0/bean", true, c -> ledger(of(c.user).getAsJsonArray("beans"), 0));
        s.route("GET", "/1.0/wallet/card/dkq", true, c -> {
            JsonArray cards = of(c.user).getAsJsonArray("dkq");
            JsonObject dkq = new JsonObject();
            dkq.addProperty("avaible_num", String.valueOf(count(cards, "0", "0")));
            dkq.addProperty("used_num", String.valueOf(count(cards, "1", null)));
            dkq.addProperty("expired_num", String.valueOf(count(cards, "0", "1")));
            dkq.add("cards", cards);
            return dkq;
        });
        s.route("GET", "/1.0/wallet/card/ycb", true, c -> of(c.user).getAsJsonArray("ycb"));
        s.route("POST", "/1.0/wallet/encash", true, c -> {
            JsonObject w = of(c.user);
            String type = c.str("type");
            String[] keys = "1".equals(type) ? new String[]{"alipay_account", "name"}
                    : "2".equals(type) ? new String[]{"bank", "name", "bank_account"} : null;
            if (keys == null) {
                throw new ApiError(422, "请选择提现方式");
            }
            for (String key : keys) {
                if (blank(c.str(key))) {
                    throw new ApiError(422, "1".equals(type) ? "请填写支付宝账号和姓名" : "请填写开户银行、持卡人和卡号");
                }
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.str("amounts")).setScale(2, RoundingMode.HALF_UP);
            } catch (RuntimeException e) {
                throw new ApiError(422, "提现金额有误");
            }
            if (amount.signum() <= 0 || amount.compareTo(total(w.getAsJsonArray("balance"))) > 0) {
                throw new ApiError(422, "提现金额有误");
            }
            w.getAsJsonArray("encash").add(c.body);
            w.getAsJsonArray("balance").add(entry("0", amount.toPlainString(), "1".equals(type) ? "提现到支付宝" : "提现到银行卡"));
            return null;
        });
        s.route("POST", "/1.0/wallet/card/kld", true, c -> {
            JsonObject w = of(c.user);
            if (kld(w) <= 0) {
                throw new ApiError(422, "暂无可用的卡拉丁服务券");
            }
            if (blank(c.str("name")) || blank(c.str("mobile")) || blank(c.str("address"))) {
                throw new ApiError(422, "请填写联系人、手机号和服务地址");
            }
            JsonObject booking = c.body;
            booking.addProperty("created_at", BackendServer.now());
            w.getAsJsonArray("bookings").add(booking);
            return null;
        });
    }

    /** The user's wallet, seeded from data.json the first time it is asked for. */
    public JsonObject of(JsonObject user) {
        String id = user.get("id").getAsString();
        JsonObject w = wallets.get(id);
        if (w == null) {
            // A copy per user (Gson 2.3.1 has no deepCopy): the seed itself is never changed.
            w = new JsonParser().parse(s.data.get("wallet").toString()).getAsJsonObject();
            w.add("encash", new JsonArray());
            w.add("bookings", new JsonArray());
            wallets.put(id, w);
        }
        return w;
    }

    /** Kalading tickets not yet used by a booking. */
    private static int kld(JsonObject w) {
        return w.get("kld").getAsInt() - w.getAsJsonArray("bookings").size();
    }

    /** A ledger as the app reads it: {balance, detail newest first}; credits are type "1", debits "0". */
    private static JsonObject ledger(JsonArray entries, int scale) {
        JsonObject balance = new JsonObject();
        BigDecimal total = total(entries);
        balance.addProperty("balance", (scale > 0 ? total.setScale(scale) : total).toPlainString());
        JsonArray detail = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            detail.add(entries.get(i));
        }
        balance.add("detail", detail);
        return balance;
    }

    private static BigDecimal total(JsonArray entries) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : entries) {
            BigDecimal amount = new BigDecimal(e.getAsJsonObject().get("amounts").getAsString());
            total = "1".equals(e.getAsJsonObject().get("type").getAsString()) ? total.add(amount) : total.subtract(amount);
        }
        return total;
    }

    /** Cards with this status and, if given, this expired flag. */
    private static int count(JsonArray cards, String status, String expired) {
        int n = 0;
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("status").getAsString().equals(status)
                    && (expired == null || card.get("expired").getAsString().equals(expired))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject entry(String type, String amounts, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("amounts", amounts);
        e.addProperty("reason", reason);
        e.addProperty("created_at", BackendServer.now());
        return e;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
