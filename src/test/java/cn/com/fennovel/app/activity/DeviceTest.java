/*
 * Robolectric tests for the in-car box screens: showing the default car's box, activating and
 * binding a box through three screens, the alert switches and the vehicle check. Each test makes
 * its account, car and box state straight on the backend through the CarSteps helpers and bindBox.
 * It then drives the app by clicks, follow and pick, and checks both the visible texts and what
 * the backend kept. The token in PubCache is shared by the app and the direct api calls, so both
 * act for the same logged-in user.
 */
package cn.com.fennovel.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.car.CarBrandPickerActivity;
import cn.com.fennovel.app.car.CarModelPickerActivity;
import cn.com.fennovel.app.car.CarSeriesPickerActivity;
import cn.com.fennovel.app.car.CarSteps;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceTest extends CarSteps {

    /**
     * Only the plate is set, and the car picker and the device screen are matched by that plate
     * text.
     */
    private static final String CAR = "{\"license_no\":\"京D44444\"}";
    /**
     * The box number shown once a box is bound; waiting for it on screen is how the tests know the
     * bound box has loaded.
     */
    private static final String IMEI = "861234567890123";

    /** Activates a box listed in data.json on the backend and binds it to the car; returns the reply of GET device. */
    private JsonObject bindBox(String carId, String imei, String code) throws IOException {
        // Uses the app's own session token, so the box lands on the account the app has logged in.
        // The three calls must run in this order: activation yields the device_id, which the bind
        // needs.
        String token = PubCache.getInstance().getToken();
        String device = api("POST", "/1.0/devices", token, "{\"imei\":\"" + imei + "\",\"code\":\"" + code + "\"}")
                .getAsJsonObject("data").get("device_id").getAsString();
        api("PUT", "/1.0/cars/" + carId + "/bind", token, "{\"device_id\":\"" + device + "\"}");
        // The GET reply is returned so callers can compare values the backend fills in, such as
        // activated_at, without fixing them in the test.
        return api("GET", "/1.0/cars/" + carId + "/device", token, null).getAsJsonObject("data");
    }

    /**
     * Polls until the refresh spinner stops, which marks the end of the screen's load; checks made
     * earlier could see the state before loading.
     */
    private static void waitForLoaded(DeviceActivity device) {
        waitFor(() -> !((SwipeRefreshLayout) device.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void viewMyBox() throws Exception {
        // This user has no default car yet, so the screen asks for one and leaves the bind button
        // disabled.
        HomeActivity home = logIn("13800000021", "secret1");
        DeviceActivity device = fromMyTab(home, R.string.my_device_info, DeviceActivity.class);
        waitForShown("请先选择您的默认车辆");
        assertTrue(texts(device).contains("当前车辆尚未绑定设备"));
        assertFalse(device.findViewById(R.id.bt_deviceactivity_bind).isEnabled());

        // A car with no box, chosen from the toolbar: the bind button is offered.
        String carId = addCar(PubCache.getInstance().getToken(), CAR);
        click(device, R.id.toolbar_other);
        pick(device, CarPickerActivity.class, "京D44444");
        // The bind button turns enabled only after the picked car has been applied to the screen.
        waitFor(() -> device.findViewById(R.id.bt_deviceactivity_bind).isEnabled());
        waitForLoaded(device);
        assertTrue(texts(device).containsAll(Arrays.asList("当前车辆尚未绑定设备", "绑定设备")));

        // Once a box is bound, a pull shows its rows.
        JsonObject box = bindBox(carId, IMEI, "A1B2C3");
        // Calls the refresh listener directly, as a pull on the SwipeRefreshLayout would.
        device.onRefresh();
        waitForText(device, IMEI);
        List<String> shown = texts(device);
        // activated_at comes from the backend reply to bindBox, because the backend sets it when
        // the box is activated.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("京D44444", "OBD-II 标准版", "设备正常",
                box.get("activated_at").getAsString(), "2026-12-15 18:30:12", "车辆检测")));
        // Once the rows are shown, the empty-state text must be gone, not just hidden behind them.
        assertFalse(shown.contains("当前车辆尚未绑定设备"));
    }

    @Test
    public void activateAndBindBox() throws Exception {
        String carId = userWithCar("13800000022", CAR);
        HomeActivity home = logIn("13800000022", "secret1");
        // The Home grid entry is looked up with a string resource id used as a view id, and only
        // exists once Home has built its grid.
        waitFor(() -> home.findViewById(R.string.home_box) != null);
        home.findViewById(R.string.home_box).performClick();
        DeviceActivity device = follow(home, DeviceActivity.class);
        waitForLoaded(device);
        click(device, R.id.bt_deviceactivity_bind);

        ActivationDevice_FirstActivity first = follow(device, ActivationDevice_FirstActivity.class);
        type(first, R.id.et_activation_device_first_activity_imei, IMEI);
        // A code that does not match the IMEI shows an error toast and keeps the first screen
        // open, so the corrected code is typed into the same form.
        type(first, R.id.et_activation_device_first_activity_code, "ZZZ999");
        click(first, R.id.bt_activation_device_first_activity_sure);
        waitForShown("设备号或激活码错误");
        type(first, R.id.et_activation_device_first_activity_code, "A1B2C3");
        click(first, R.id.bt_activation_device_first_activity_sure);

        ActivationDevice_SecondActivity second = follow(first, ActivationDevice_SecondActivity.class);
        // The second screen loads the user's default car and shows its plate before its pickers
        // are used.
        waitForText(second, "京D44444");
        click(second, R.id.rl_activationdevicesecondactivity_brand);
        pick(second, CarBrandPickerActivity.class, "本田");
        click(second, R.id.rl_activationdevicesecondactivity_series);
        pick(second, CarSeriesPickerActivity.class, "雅阁");
        click(second, R.id.rl_activationdevicesecondactivity_model);
        pick(second, CarModelPickerActivity.class, "2016款 2.0L LX 舒适版");
        click(second, R.id.bt_activationdevicesecondactivity_next);
        waitForShown("绑定车辆和设备成功");

        ActivationDevice_ThirdActivity third = follow(second, ActivationDevice_ThirdActivity.class);
        click(third, R.id.bt_activation_device_third_activity_sure);
        // Unwinds the flow from the innermost screen outward: each returnResult hands a finished
        // screen's result to the one that opened it, ending at the device screen, which then
        // reloads and shows the IMEI.
        returnResult(second, third);
        returnResult(first, second);
        returnResult(device, first);
        waitForText(device, IMEI);
        JsonObject car = car(carId);
        // The car on the backend gets the brand and series names picked, plus the model id rather
        // than the model name.
        assertEquals("本田 雅阁 10009", car.get("car_brand").getAsString() + " " + car.get("car_series").getAsString()
                + " " + car.get("model_id").getAsString());
        // The box is bound with the id of the model picked, not its name.
        assertEquals("10009", server.devices.devices.values().iterator().next().get("model_id").getAsString());
    }

    @Test
    public void alertSwitches() throws Exception {
        String carId = userWithCar("13800000023", CAR);
        HomeActivity home = logIn("13800000023", "secret1");
        bindBox(carId, IMEI, "A1B2C3");
        String setting = "/1.0/cars/" + carId + "/setting";
        // Shake is turned off on the backend before the screen opens, so the switches must reflect
        // the stored setting, not a default.
        api("PUT", setting, PubCache.getInstance().getToken(), "{\"shake\":\"0\"}");
        DeviceActivity device = fromMyTab(home, R.string.my_device_info, DeviceActivity.class);
        waitForText(device, IMEI);
        click(device, R.id.mDeviceSettingLabel);

        SecuritySettingsActivity settings = follow(device, SecuritySettingsActivity.class);
        waitFor(() -> settings.findViewById(R.string.device_setting_remind_crash) != null);
        // Order is ignite, shake, volt, oil, crash, as switches reads them; only shake starts off.
        assertEquals(Arrays.asList(true, false, true, true, true), switches(settings));
        // Tapping the oil row toggles it off and saves at once; the success toast marks the save.
        settings.findViewById(R.string.device_setting_remind_oil).performClick();
        waitForShown("设置成功");
        assertEquals(Arrays.asList(true, false, true, false, true), switches(settings));
        // The stored setting holds the oil change as "0" and keeps shake at "0".
        assertEquals("{\"ignite\":\"1\",\"shake\":\"0\",\"volt\":\"1\",\"oil\":\"0\",\"crash\":\"1\"}",
                api("GET", setting, PubCache.getInstance().getToken(), null).get("data").toString());
    }

    /**
     * Reads the Switch inside each alert row in a fixed order, so results compare as lists.
     */
    private static List<Boolean> switches(SecuritySettingsActivity settings) {
        List<Boolean> on = new ArrayList<>();
        for (int row : new int[]{R.string.device_setting_remind_ignite, R.string.device_setting_remind_shake,
                R.string.device_setting_remind_volt, R.string.device_setting_remind_oil, R.string.device_setting_remind_crash}) {
            on.add(((Switch) settings.findViewById(row).findViewById(R.id.mWidgetRowCheck)).isChecked());
        }
        return on;
    }

    @Test
    public void vehicleCheck() throws Exception {
        String carId = userWithCar("13800000024", CAR);
        HomeActivity home = logIn("13800000024", "secret1");
        // A second IMEI and code pair from the backend's list; its check result is abnormal,
        // unlike the first box's.
        bindBox(carId, "861234567890456", "D4E5F6");
        DeviceActivity device = fromMyTab(home, R.string.my_device_info, DeviceActivity.class);
        waitForText(device, "861234567890456");
        click(device, R.id.mDeviceCheckLabel);

        VehicleDetectionActivity check = follow(device, VehicleDetectionActivity.class);
        waitForText(check, "设备异常");
        assertTrue(texts(check).contains("2026-12-01 09:02:45"));
    }
}
