/*
 * Part of the stand-in backend (see BackendServer): the OBD boxes listed in data.json, activated by
 * IMEI and activation code, bound to a car, and each car's five alert settings. The box itself is
 * not rebuilt: what it would report (type, state, last connection) is the data held for it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;

public class Devices {

    private static final String[] SETTINGS = {"ignite", "shake", "volt", "oil", "crash"};

    private final BackendServer s;
    /** Activated boxes by device_id; each is the Device JSON the app reads, with the model_id sent at binding. */
    public final Map<String, JsonObject> devices = new HashMap<>();
    /** The device_id bound to each car. */
    final Map<String, String> bound = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();

    Devices(BackendServer server) {
        s = server;
        s.route("POST", "/1.0/devices", true, c -> {
            JsonObject box = box(c.str("imei"));
            if (box == null || !box.get("code").getAsString().equals(c.str("code"))) {
                throw new ApiError(422, "设备号或激活码错误");
            }
            for (JsonObject device : devices.values()) {
                if (device.get("imei").getAsString().equals(c.str("imei"))) {
                    if (!device.get("user_id").getAsString().equals(c.user.get("id").getAsString())) {
                        throw new ApiError(422, "该设备已被激活");
                    }
                    return device;
                }
            }
            JsonObject device = new JsonObject();
            String id = s.newId();
            device.addProperty("device_id", id);
            device.addProperty("imei", c.str("imei"));
            device.addProperty("code", c.str("code"));
            device.addProperty("user_id", c.user.get("id").getAsString());
            device.addProperty("device_type", box.get("device_type").getAsString());
            device.addProperty("device_status", box.get("status").getAsString());
            device.addProperty("created_at", BackendServer.now());
            devices.put(id, device);
            return device;
        });
        s.route("PUT", "/1.0/cars/([^/]+)/bind", true, c -> {
            JsonObject car = s.cars.car(c.user, c.param(1));
            JsonObject device = devices.get(c.str("device_id"));
            if (device == null || !device.get("user_id").getAsString().equals(c.user.get("id").getAsString())) {
                throw new ApiError(422, "请先激活设备");
            }
            bound.values().remove(c.str("device_id"));
            bound.put(car.get("car_id").getAsString(), c.str("device_id"));
            device.addProperty("vehicle_id", car.get("car_id").getAsString());
            device.addProperty("bind_time", BackendServer.now());
            device.addProperty("model_id", c.str("model_id"));
            return new Reply(null).put("msg", "绑定成功");
        });
        s.route("GET", "/1.0/cars/([^/]+)/device", true, c -> {
            JsonObject car = s.cars.car(c.user, c.param(1));
            JsonObject device = boundTo(car);
            if (device == null) {
                return null;
            }
            JsonObject box = box(device.get("imei").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("id", device.get("device_id").getAsString());
            reply.addProperty("imei", device.get("imei").getAsString());
            reply.addProperty("vehicle_id", car.get("car_id").getAsString());
            reply.addProperty("car_bind", car.get("license_no").getAsString());
            reply.addProperty("device_type", box.get("device_type").getAsString());
            reply.addProperty("status", box.get("status").getAsString());
            reply.addProperty("activated_at", device.get("created_at").getAsString());
            reply.addProperty("last_conn_at", box.get("last_conn_at").getAsString());
            return reply;
        });
        s.route("GET", "/1.0/cars/([^/]+)/setting", true, c -> settings(c.user, c.param(1)));
        s.route("PUT", "/1.0/cars/([^/]+)/setting", true, c -> {
            JsonObject setting = settings(c.user, c.param(1));
            for (String key : SETTINGS) {
                if (c.has(key)) {
                    setting.addProperty(key, "1".equals(c.str(key)) ? "1" : "0");
                }
            }
            return new Reply(null).put("msg", "设置成功");
        });
    }

    /** The box bound to this car, or null. */
    JsonObject boundTo(JsonObject car) {
        String id = bound.get(car.get("car_id").getAsString());
        return id == null ? null : devices.get(id);
    }

    /** The box with this IMEI in data.json, or null. */
    JsonObject box(String imei) {
        for (JsonElement e : s.data.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject settings(JsonObject user, String carId) {
        JsonObject car = s.cars.car(user, carId);
        if (boundTo(car) == null) {
            throw new ApiError(422, "该车辆未绑定设备");
        }
        JsonObject setting = settings.get(carId);
        if (setting == null) {
            setting = new JsonObject();
            for (String key : SETTINGS) {
                setting.addProperty(key, "1");
            }
            settings.put(carId, setting);
        }
        return setting;
    }
}
