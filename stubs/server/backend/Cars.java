/*
 * Part of the stand-in backend (see BackendServer): the car catalogue from data.json, and each
 * user's cars as the app creates and changes them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;

public class Cars {

    private static final String[] FIELDS = {"license_no", "brand_id", "car_brand", "series_id", "car_series",
            "model_id", "car_model", "car_vin", "engine_no", "oil_type"};

    private final BackendServer s;
    /** Cars by car_id; each is the Vehicle JSON the app reads. */
    final Map<String, JsonObject> cars = new HashMap<>();
    private final Map<String, String> owners = new HashMap<>();

    Cars(BackendServer server) {
        s = server;
        s.route("GET", "/1.0/brands", true, c -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement b : s.data.getAsJsonArray("brands")) {
                brands.add(copy(b.getAsJsonObject(), "brand_id", "name_cn", "py"));
            }
            brands.sort(Comparator.comparing(b -> b.get("py").getAsString()));
            return brands;
        });
        s.route("GET", "/1.0/series/([^/]+)", true, c -> {
            List<JsonObject> series = new ArrayList<>();
            for (JsonElement e : find(s.data.getAsJsonArray("brands"), "brand_id", c.param(1)).getAsJsonArray("series")) {
                series.add(copy(e.getAsJsonObject(), "series_id", "name_cn"));
            }
            return series;
        });
        s.route("GET", "/1.0/models/([^/]+)", true, c -> {
            for (JsonElement b : s.data.getAsJsonArray("brands")) {
                for (JsonElement e : b.getAsJsonObject().getAsJsonArray("series")) {
                    if (e.getAsJsonObject().get("series_id").getAsString().equals(c.param(1))) {
                        List<JsonObject> models = new ArrayList<>();
                        for (JsonElement m : e.getAsJsonObject().getAsJsonArray("models")) {
                            models.add(m.getAsJsonObject());
                        }
                        models.sort(Comparator.comparing(m -> m.get("years").getAsString()));
                        return models;
                    }
                }
            }
            throw new ApiError(404, "车系不存在");
        });
        s.route("GET", "/1.0/cars", true, c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, String> e : owners.entrySet()) {
                if (e.getValue().equals(c.user.get("id").getAsString())) {
                    mine.add(cars.get(e.getKey()));
                }
            }
            mine.sort(Comparator.comparing(car -> Integer.parseInt(car.get("car_id").getAsString())));
            return mine;
        });
        s.route("GET", "/1.0/cars/([^/]+)", true, c -> car(c.user, c.param(1)));
        s.route("POST", "/1.0/cars", true, c -> {
            String plate = c.str("license_no");
            if (plate == null || plate.isEmpty()) {
                throw new ApiError(422, "车牌号不能为空");
            }
            for (JsonObject car : cars.values()) {
                if (car.get("license_no").getAsString().equals(plate)) {
                    throw new ApiError(422, "该车牌号已被添加");
                }
            }
            JsonObject car = new JsonObject();
            String id = s.newId();
            car.addProperty("car_id", id);
            for (String key : FIELDS) {
                car.addProperty(key, "");
            }
            update(car, c.body);
            cars.put(id, car);
            owners.put(id, c.user.get("id").getAsString());
            return new Reply(null).put("msg", "添加车辆成功");
        });
        s.route("PUT", "/1.0/cars/([^/]+)", true, c -> {
            JsonObject car = car(c.user, c.param(1));
            String plate = car.get("license_no").getAsString();
            update(car, c.body);
            car.addProperty("license_no", plate);
            return new Reply(null).put("msg", "修改车辆成功");
        });
    }

    /** The user's car with this id; anyone else's is not found. */
    JsonObject car(JsonObject user, String carId) {
        JsonObject car = cars.get(carId);
        if (car == null || !owners.get(carId).equals(user.get("id").getAsString())) {
            throw new ApiError(404, "车辆不存在");
        }
        return car;
    }

    private void update(JsonObject car, JsonObject body) {
        for (String key : FIELDS) {
            if (body.has(key)) {
                car.addProperty(key, body.get(key).getAsString());
            }
        }
        if (body.has("license_vehicle")) {
            car.addProperty("license_vehicle", s.saveImage(body.get("license_vehicle")));
        }
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "数据不存在");
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }
}
