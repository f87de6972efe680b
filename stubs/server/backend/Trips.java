/*
 * Part of the stand-in backend (see BackendServer): the trips each OBD box recorded, from data.json;
 * the weekly reply (summary, trips, seven daily scores with their rewards) computed from the trips
 * of the asked week; the car's parking place, where its last trip ended; the five evaluation scores;
 * and the score and rewards Home shows. data.json dates a trip by week (0 this week, 1 the week
 * before, ...), day (0 Monday) and start time, so the trips always fall in recent weeks; a trip
 * that would end after now is not recorded yet.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.ApiError;

public class Trips {

    /** A trip as recorded: its seed, when it ran, its km and its score. */
    private static class Trip {
        final JsonObject seed;
        final String id;
        final long start;
        final long end;
        final double km;
        final int score;

        Trip(JsonObject seed, String id, long start) {
            this.seed = seed;
            this.id = id;
            this.start = start;
            end = start + seed.get("duration").getAsLong() * 60000;
            km = seed.get("distance").getAsDouble() / 1000;
            // 5 points off for each overspeed, 3 for each sudden acceleration, brake or turn.
            score = Math.max(0, 100 - 5 * count(seed, "overspeed")
                    - 3 * (count(seed, "sudden_acce") + count(seed, "sudden_brake") + count(seed, "sudden_turn")));
        }
    }

    private final BackendServer s;
    private final JsonObject rates;

    Trips(BackendServer server) {
        s = server;
        rates = s.data.getAsJsonObject("trip_rates");
        s.route("GET", "/1.0/trips/cars/([^/]+)/weekly/(\\d{4}-\\d{2}-\\d{2})", true, c -> {
            JsonObject car = s.cars.car(c.user, c.param(1));
            long monday;
            try {
                monday = monday(new SimpleDateFormat("yyyy-MM-dd").parse(c.param(2)));
            } catch (ParseException e) {
                throw new ApiError(422, "日期格式错误");
            }
            List<Trip> week = between(recorded(car), monday, plusDays(monday, 7));
            JsonArray trips = new JsonArray();
            JsonArray scores = new JsonArray();
            for (Trip t : week) {
                trips.add(item(t, c.user, car));
            }
            int scored = 0;
            int scoreSum = 0;
            for (int i = 0; i < 7; i++) {
                JsonObject day = day(between(week, plusDays(monday, i), plusDays(monday, i + 1)), plusDays(monday, i));
                if (day == null) {
                    scores.add(JsonNull.INSTANCE);
                    continue;
                }
                day.addProperty("id", c.param(2) + "-" + i);
                day.addProperty("vehicle_id", car.get("car_id").getAsString());
                day.addProperty("user_id", c.user.get("id").getAsString());
                scores.add(day);
                scored++;
                scoreSum += day.get("ratio").getAsInt();
            }
            JsonObject reply = new JsonObject();
            reply.add("summary", summary(week, scored == 0 ? 0 : Math.round((float) scoreSum / scored)));
            reply.add("trips", trips);
            reply.add("scores", scores);
            return reply;
        });
        s.route("GET", "/1.0/cars/([^/]+)/loc", true, c -> {
            List<Trip> trips = recorded(s.cars.car(c.user, c.param(1)));
            if (trips.isEmpty()) {
                return null;
            }
            Trip last = trips.get(trips.size() - 1);
            double[] end = ends(last.seed.get("path").getAsString())[1];
            JsonObject park = new JsonObject();
            park.addProperty("time", last.end);
            park.addProperty("lat", String.valueOf(end[0]));
            park.addProperty("lng", String.valueOf(end[1]));
            return park;
        });
        s.route("GET", "/1.0/cars/([^/]+)/assess", true, c -> assess(c.user, s.cars.car(c.user, c.param(1))));
    }

    /**
     * Sets on the user what Home shows, from the default car's trips: score, the mean daily score of
     * the last seven days as two digits (Home shows two, so at most 99; blank with no trips);
     * awrads, yesterday's cash reward; total_awrads, all the cash rewards so far.
     */
    JsonObject rate(JsonObject user) {
        List<Trip> trips = new ArrayList<>();
        try {
            trips = recorded(s.cars.car(user, user.get("vehicle_id").getAsString()));
        } catch (ApiError noCar) {
            // no default car: no trips
        }
        long now = System.currentTimeMillis();
        double yesterday = 0;
        double total = 0;
        int days = 0;
        int sum = 0;
        long first = trips.isEmpty() ? now : monday(new Date(trips.get(0).start));
        for (long day = first; day <= now; day = plusDays(day, 1)) {
            JsonObject score = day(between(trips, day, plusDays(day, 1)), day);
            if (score == null) {
                continue;
            }
            double cash = "1".equals(score.get("type").getAsString()) ? score.get("amounts").getAsDouble() : 0;
            total += cash;
            if (plusDays(day, 2) > now && plusDays(day, 1) <= now) {
                yesterday = cash;
            }
            if (plusDays(day, 7) > now) {
                days++;
                sum += score.get("ratio").getAsInt();
            }
        }
        user.addProperty("score", days == 0 ? ""
                : String.format(Locale.ROOT, "%02d", Math.min(99, Math.round((float) sum / days))));
        user.addProperty("awrads", String.format(Locale.ROOT, "%.2f", yesterday));
        user.addProperty("total_awrads", String.format(Locale.ROOT, "%.2f", total));
        return user;
    }

    /**
     * The five evaluation scores, 0-100 as strings: identity from the profile details given and the
     * credit image; driving experience from the licence image and the trips recorded; routine,
     * mileage and habit from the last four weeks' trips (days driven, km, mean daily score).
     */
    private JsonObject assess(JsonObject user, JsonObject car) {
        JsonObject info = user.getAsJsonObject("userinfo");
        int details = given(user, "realname") + given(user, "id_card");
        for (String key : new String[]{"marriage_status", "children", "company_type", "company_name", "job_title",
                "degree", "school", "major_in"}) {
            details += given(info, key);
        }
        List<Trip> all = recorded(car);
        long from = plusDays(monday(new Date()), -21);
        List<Trip> recent = between(all, from, Long.MAX_VALUE);
        int days = 0;
        int sum = 0;
        for (int i = 0; i < 28; i++) {
            JsonObject score = day(between(recent, plusDays(from, i), plusDays(from, i + 1)), plusDays(from, i));
            if (score != null) {
                days++;
                sum += score.get("ratio").getAsInt();
            }
        }
        double km = 0;
        for (Trip t : recent) {
            km += t.km;
        }
        JsonObject scores = new JsonObject();
        scores.addProperty("identity", String.valueOf(20 + 7 * details + 10 * given(info, "credit")));
        scores.addProperty("driving_routine", String.valueOf(Math.min(100, 5 * days)));
        scores.addProperty("driving_mileage", String.valueOf(Math.min(100, Math.round(km / 4))));
        scores.addProperty("driving_habit", String.valueOf(days == 0 ? 0 : Math.round((float) sum / days)));
        scores.addProperty("driving_experience", String.valueOf(20 + 40 * given(info, "driving_license")
                + Math.min(40, 2 * all.size())));
        return scores;
    }

    /** The trips the box bound to this car recorded up to now, oldest first. */
    private List<Trip> recorded(JsonObject car) {
        List<Trip> trips = new ArrayList<>();
        JsonObject device = s.devices.boundTo(car);
        if (device == null) {
            return trips;
        }
        long monday = monday(new Date());
        JsonArray seeds = s.data.getAsJsonArray("trips");
        for (int i = 0; i < seeds.size(); i++) {
            JsonObject seed = seeds.get(i).getAsJsonObject();
            if (!seed.get("imei").getAsString().equals(device.get("imei").getAsString())) {
                continue;
            }
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(monday);
            start.add(Calendar.DAY_OF_MONTH, seed.get("day").getAsInt() - 7 * seed.get("week").getAsInt());
            String[] time = seed.get("start").getAsString().split(":");
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            Trip trip = new Trip(seed, String.valueOf(i + 1), start.getTimeInMillis());
            if (trip.end <= System.currentTimeMillis()) {
                trips.add(trip);
            }
        }
        trips.sort((a, b) -> Long.compare(a.start, b.start));
        return trips;
    }

    /**
     * The score and reward of one day's trips, or null for a day without any: the mean trip score;
     * cash (type "1", yuan per km) from cash_score up, mileage beans (type "2", per km) below.
     */
    private JsonObject day(List<Trip> trips, long day) {
        if (trips.isEmpty()) {
            return null;
        }
        int sum = 0;
        double km = 0;
        for (Trip t : trips) {
            sum += t.score;
            km += t.km;
        }
        int score = Math.round((float) sum / trips.size());
        boolean cash = score >= rates.get("cash_score").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("score", String.valueOf(score));
        item.addProperty("ratio", score);
        item.addProperty("type", cash ? "1" : "2");
        item.addProperty("amounts", cash
                ? String.format(Locale.ROOT, "%.2f", km * rates.get("cash_per_km").getAsDouble())
                : String.valueOf(Math.round(km * rates.get("beans_per_km").getAsDouble())));
        item.addProperty("created_at", BackendServer.time(day).substring(0, 10));
        item.addProperty("updated_at", BackendServer.time(day).substring(0, 10));
        return item;
    }

    private JsonObject summary(List<Trip> week, int avgScore) {
        double km = 0;
        double litres = 0;
        long minutes = 0;
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"overspeed", "sudden_acce", "sudden_brake", "sudden_turn"}) {
            int n = 0;
            for (Trip t : week) {
                n += count(t.seed, key);
            }
            summary.addProperty(key, n);
        }
        for (Trip t : week) {
            km += t.km;
            litres += t.seed.get("fuel_volume").getAsDouble();
            minutes += t.seed.get("duration").getAsLong();
        }
        summary.addProperty("distance", Math.round(km * 10) / 10.0);
        summary.addProperty("avg_lpkm", km == 0 ? 0 : Math.round(litres / km * 1000) / 10.0);
        summary.addProperty("duration", minutes / 60 + "小时" + minutes % 60 + "分钟");
        summary.addProperty("fuel_cost", Math.round(litres * rates.get("fuel_price").getAsDouble() * 100) / 100.0);
        summary.addProperty("avg_score", avgScore);
        return summary;
    }

    /** The TripItem the app reads: every field a String, distance in metres, duration in minutes. */
    private JsonObject item(Trip t, JsonObject user, JsonObject car) {
        JsonObject item = new JsonObject();
        item.addProperty("id", t.id);
        item.addProperty("vehicle_id", car.get("car_id").getAsString());
        item.addProperty("user_id", user.get("id").getAsString());
        for (String key : new String[]{"start_loc_name", "end_loc_name", "distance", "duration", "fuel_volume",
                "overspeed", "sudden_acce", "sudden_brake", "sudden_turn", "path"}) {
            item.addProperty(key, t.seed.get(key).getAsString());
        }
        double[][] ends = ends(t.seed.get("path").getAsString());
        item.addProperty("start_loc_lat", String.valueOf(ends[0][0]));
        item.addProperty("start_loc_lon", String.valueOf(ends[0][1]));
        item.addProperty("end_loc_lat", String.valueOf(ends[1][0]));
        item.addProperty("end_loc_lon", String.valueOf(ends[1][1]));
        double price = rates.get("fuel_price").getAsDouble();
        double litres = t.seed.get("fuel_volume").getAsDouble();
        item.addProperty("fuel_price", String.valueOf(price));
        item.addProperty("fuel_cost", String.format(Locale.ROOT, "%.2f", litres * price));
        item.addProperty("avg_lpkm", String.format(Locale.ROOT, "%.1f", litres / t.km * 100));
        item.addProperty("start_epoch_time", String.valueOf(t.start / 1000));
        item.addProperty("end_epoch_time", String.valueOf(t.end / 1000));
        item.addProperty("created_at", BackendServer.time(t.end));
        item.addProperty("updated_at", BackendServer.time(t.end));
        return item;
    }

    /** The first and last points {lat, lng} of an encoded polyline (1e5 precision). */
    private static double[][] ends(String path) {
        int[] value = new int[2];
        double[] first = null;
        int index = 0;
        while (index < path.length()) {
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = path.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            if (first == null) {
                first = new double[]{value[0] / 1e5, value[1] / 1e5};
            }
        }
        return new double[][]{first, {value[0] / 1e5, value[1] / 1e5}};
    }

    private static List<Trip> between(List<Trip> trips, long from, long to) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips) {
            if (t.start >= from && t.start < to) {
                out.add(t);
            }
        }
        return out;
    }

    private static long plusDays(long time, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /** 00:00 of the Monday of that date's week. */
    private static long monday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static int count(JsonObject seed, String key) {
        return seed.get(key).getAsInt();
    }

    private static int given(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : 1;
    }
}
