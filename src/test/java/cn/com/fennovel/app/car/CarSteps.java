package cn.com.fennovel.app.car;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the car and box tests share: accounts and cars made on the backend, and taps on rows and pickers. */
public abstract class CarSteps extends Harness {

    /** Registers an account on the backend (password secret1) and returns its "Bearer ..." token. */
    protected String register(String mobile) throws IOException {
        api("POST", "/1.0/send/register", null, "{\"mobile\":\"" + mobile + "\"}");
        JsonObject r = api("POST", "/1.0/register", null, "{\"mobile\":\"" + mobile
                + "\",\"password\":\"secret1\",\"code\":\"" + server.codes.get("register:" + mobile) + "\"}");
        return "Bearer " + r.get("token").getAsString();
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
        ((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildAt(3).performClick();
        waitFor(() -> home.findViewById(R.id.mMyContainerView) != null);
        home.findViewById(R.id.mMyContainerView).findViewById(row).performClick();
    }

    /** Like follow, but keeps the controller, for a screen the test takes through its lifecycle. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Taps the row (or button) that shows this text, once it is on screen. */
    protected static void tap(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the text field of a form row. */
    protected static void typeRow(Activity a, int row, String text) {
        ((EditText) a.findViewById(row).findViewById(R.id.mWidgetRowEdt)).setText(text);
    }

    /** Waits for the screen to close and hands its result to the one that started it, as Android does. */
    protected static void back(Activity child, Activity parent) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Taps the picker row with this text in the screen the form opened, and hands the pick back. */
    protected static void pick(Activity form, Class<? extends Activity> picker, String text) {
        Activity p = follow(form, picker);
        tap(p, text);
        back(p, form);
    }

    protected static void waitForShown(String toast) {
        waitFor(() -> ShadowToast.showedToast(toast));
    }
}
