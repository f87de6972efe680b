package cn.com.fennovel.app.car;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

/** Steps the car and box tests share: accounts and cars made on the backend, and the My tab's rows. */
public abstract class CarSteps extends Harness {

    /** Registers an account on the backend (password secret1) and returns its "Bearer ..." token. */
    protected String register(String mobile) throws IOException {
        return "Bearer " + register(mobile, "secret1").get("token").getAsString();
    }

    /** Adds a car on the backend and returns its id. */
    protected String addCar(String token, String json) throws IOException {
        api("POST", "/1.0/cars", token, json);
        JsonArray cars = api("GET", "/1.0/cars", token, null).getAsJsonArray("data");
        return cars.get(cars.size() - 1).getAsJsonObject().get("car_id").getAsString();
    }

    /** A user whose default car is the one this JSON describes, logged in through the app; returns the car id. */
    protected String userWithCar(String mobile, String json) throws Exception {
        String token = register(mobile);
        String id = addCar(token, json);
        api("PUT", "/1.0/user/profile", token, "{\"vehicle_id\":\"" + id + "\"}");
        return id;
    }

    /** The car as the backend keeps it, asked with the app's token. */
    protected JsonObject car(String id) throws IOException {
        return api("GET", "/1.0/cars/" + id, PubCache.getInstance().getToken(), null).getAsJsonObject("data");
    }

    /** Picks the My tab, taps one of its rows and returns the screen it opens. */
    protected static <T extends Activity> T fromMyTab(HomeActivity home, int row, Class<T> expected) {
        myRow(home, row);
        return follow(home, expected);
    }

    protected static void myRow(HomeActivity home, int row) {
        tab(home, 3, MyFragment.class).findViewById(row).performClick();
    }

    protected static void waitForShown(String toast) {
        waitFor(() -> ShadowToast.showedToast(toast));
    }
}
