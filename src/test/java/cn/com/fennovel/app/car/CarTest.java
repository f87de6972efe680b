/*
 * Tests for the car screens: choosing the default car, adding a car with its checks, pickers and
 * licence photo, keeping the photo across recreation, and viewing and editing details. Cars are
 * made on the backend through the CarSteps helpers, the app is entered through the My tab's
 * vehicle row, and outcomes are checked on the backend through api and car as well as on screen.
 * Pickers are driven with pick, follow and returnResult, which pass each picker's result back to
 * the form that opened it.
 */
package cn.com.fennovel.app.car;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.CarPickerActivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.vehicle.Vehicle;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarTest extends CarSteps {

    /**
     * A full car with matching ids and names for brand, series and model, so detail and edit tests
     * have every field filled.
     */
    private static final String PASSAT = "{\"license_no\":\"京C33333\",\"brand_id\":\"101\",\"car_brand\":\"大众\","
            + "\"series_id\":\"1001\",\"car_series\":\"帕萨特\",\"model_id\":\"10002\",\"car_model\":\"2016款 2.0TSI 自动豪华版\","
            + "\"oil_type\":\"#92\",\"engine_no\":\"EN0001\",\"car_vin\":\"VIN0001\"}";

    /**
     * Two cars are added after login and neither is the default, so the vehicle row opens the
     * picker rather than the details.
     */
    @Test
    public void chooseDefaultCar() throws Exception {
        HomeActivity home = logIn("13800000011", "secret1");
        String token = PubCache.getInstance().getToken();
        addCar(token, "{\"license_no\":\"京A11111\"}");
        String second = addCar(token, "{\"license_no\":\"京B22222\"}");

        CarPickerActivity picker = fromMyTab(home, R.string.my_vehicle_info, CarPickerActivity.class);
        tapText(picker, "京B22222");
        waitFor(picker::isFinishing);
        // Picking a car must update the default in three places: the backend profile, the cached
        // user and the result intent under key_vehicle.
        assertEquals(second, api("GET", "/1.0/me", token, null).getAsJsonObject("data").get("vehicle_id").getAsString());
        assertEquals(second, PubCache.getInstance().getUser().getVehicle_id());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(second, ((Vehicle) shadowOf(picker).getResultIntent().getSerializableExtra("key_vehicle")).getCar_id());

        // With a default car the row opens its details, whose toolbar opens the list again.
        CarDetailActivity detail = fromMyTab(home, R.string.my_vehicle_info, CarDetailActivity.class);
        click(detail, R.id.toolbar_other);
        CarPickerActivity again = follow(detail, CarPickerActivity.class);
        // The radio in the reopened list follows the new default car.
        assertTrue(checked(again, "京B22222"));
        assertFalse(checked(again, "京A11111"));
    }

    /**
     * Finds the view showing the plate and takes its parent as the row; this assumes the plate
     * text sits directly in the row that holds the radio button.
     */
    private static boolean checked(Activity picker, String plate) {
        waitFor(() -> find(picker.getWindow().getDecorView(), plate) != null);
        View row = (View) find(picker.getWindow().getDecorView(), plate).getParent();
        return ((RadioButton) row.findViewById(R.id.rb_bindcaractivityitem_check)).isChecked();
    }

    @Test
    public void addCar() throws Exception {
        // Another account owns this plate, so the duplicate check below must hold across accounts,
        // not only within one user's cars.
        addCar(register("13800000015"), "{\"license_no\":\"京E55555\"}");
        HomeActivity home = logIn("13800000012", "secret1");
        CarPickerActivity picker = fromMyTab(home, R.string.my_vehicle_info, CarPickerActivity.class);
        click(picker, R.id.mCarAddNewBtn);
        CarEditActivity form = follow(picker, CarEditActivity.class);

        // This plate is one character shorter than the plate accepted later, so the format check
        // rejects it before any duplicate check.
        fill(form, R.string.car_license_no, "京A1234");
        click(form, R.id.toolbar_other);
        waitForShown("请输入正确的车牌号");
        fill(form, R.string.car_license_no, "京E55555");
        click(form, R.id.toolbar_other);
        waitForShown("该车牌号已被添加");
        fill(form, R.string.car_license_no, "京A12345");

        form.findViewById(R.string.car_brand).performClick();
        CarBrandPickerActivity brands = follow(form, CarBrandPickerActivity.class);
        RecyclerView list = (RecyclerView) brands.findViewById(R.id.mRecyclerView);
        // Tapping F in the index bar must scroll the brand list so that the F header is the first
        // visible row, flush at the top (getTop of 0).
        tapText(brands.findViewById(R.id.mIndexRecycler), "F");
        waitFor(() -> {
            int top = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
            View row = list.getLayoutManager().findViewByPosition(top);
            return row != null && row.getTop() == 0 && "F".equals(((TextView) row).getText().toString());
        });
        tapText(brands, "丰田");
        returnResult(form, brands);
        form.findViewById(R.string.car_series).performClick();
        pick(form, CarSeriesPickerActivity.class, "卡罗拉");
        form.findViewById(R.string.car_model).performClick();
        CarModelPickerActivity models = follow(form, CarModelPickerActivity.class);
        waitForText(models, "2017");
        // The model list groups models under year headers, each header followed by its models.
        assertEquals(Arrays.asList("2014", "2014款 1.6L 手动GL", "2017", "2017款 1.2T CVT GL"),
                texts(models.findViewById(R.id.mRecyclerView)));
        tapText(models, "2017款 1.2T CVT GL");
        returnResult(form, models);
        form.findViewById(R.string.car_oil).performClick();
        pick(form, CarOilPickerActivity.class, "#95");
        fill(form, R.string.car_engine_no, "EN123456");
        fill(form, R.string.car_frame_no, "LSVAB1234567890XY");

        // The licence photo: the camera app writes the picture where the app asked and answers OK.
        form.findViewById(R.string.car_license_shot).performClick();
        // Picks the first item of the photo chooser, which must start the camera capture intent
        // checked below.
        pickItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(form).peekNextStartedActivityForResult().intent.getAction());
        // Keeps the bytes handed back as the photo, to compare them with what the backend later
        // serves.
        byte[] jpeg = answerPhoto(form);

        click(form, R.id.toolbar_other);
        waitForShown("添加车辆成功");
        returnResult(picker, form);
        waitForText(picker, "京A12345");

        // The new user owns only this car, so the first entry is it.
        JsonObject car = api("GET", "/1.0/cars", PubCache.getInstance().getToken(), null)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // Each picked name is stored with its id, 104, 1007 and 10012 here, and the oil, engine
        // and frame values follow.
        assertEquals("京A12345 104 丰田 1007 卡罗拉 10012 2017款 1.2T CVT GL #95 EN123456 LSVAB1234567890XY",
                String.join(" ", str(car, "license_no"), str(car, "brand_id"), str(car, "car_brand"),
                        str(car, "series_id"), str(car, "car_series"), str(car, "model_id"), str(car, "car_model"),
                        str(car, "oil_type"), str(car, "engine_no"), str(car, "car_vin")));
        String photo = str(car, "license_vehicle");
        assertTrue(photo, photo.startsWith("http://"));
        // The uploaded photo must be served at the stored address with the exact bytes the camera
        // answer held.
        assertArrayEquals(jpeg, download(photo));
    }

    @Test
    public void licencePhotoAfterRecreation() throws Exception {
        HomeActivity home = logIn("13800000016", "secret1");
        CarPickerActivity picker = fromMyTab(home, R.string.my_vehicle_info, CarPickerActivity.class);
        click(picker, R.id.mCarAddNewBtn);
        // open returns the controller so the form can be recreated while it waits for the camera.
        ActivityController<CarEditActivity> forms = open(picker, CarEditActivity.class);
        forms.get().findViewById(R.string.car_license_shot).performClick();
        pickItem(0);
        // The system drops the form while the camera app is open and makes it again for the answer.
        forms.recreate();
        CarEditActivity form = forms.get();
        // The answer goes to the recreated form, which must still know where the camera was told
        // to write; the upload then has to match those bytes.
        byte[] jpeg = answerPhoto(form);
        fill(form, R.string.car_license_no, "京A12346");
        click(form, R.id.toolbar_other);
        waitForShown("添加车辆成功");
        JsonObject car = api("GET", "/1.0/cars", token(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertArrayEquals(jpeg, download(str(car, "license_vehicle")));
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void viewCarDetails() throws Exception {
        userWithCar("13800000013", PASSAT);
        HomeActivity home = logIn("13800000013", "secret1");
        CarDetailActivity detail = fromMyTab(home, R.string.my_vehicle_info, CarDetailActivity.class);
        waitForText(detail, "京C33333");
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("大众", "帕萨特",
                "2016款 2.0TSI 自动豪华版", "#92", "EN0001", "VIN0001")));
    }

    @Test
    public void editCar() throws Exception {
        String id = userWithCar("13800000014", PASSAT);
        HomeActivity home = logIn("13800000014", "secret1");
        myRow(home, R.string.my_vehicle_info);
        // The details screen is held by its controller so it can be paused and stopped while the
        // form covers it, then restarted to reload.
        ActivityController<CarDetailActivity> details = open(home, CarDetailActivity.class);
        CarDetailActivity detail = details.get();
        tapText(detail, "京C33333");
        details.pause().stop();
        CarEditActivity form = follow(detail, CarEditActivity.class);
        // The licence plate cannot be edited on an existing car.
        assertFalse(form.findViewById(R.string.car_license_no).findViewById(R.id.mWidgetRowEdt).isEnabled());

        // Changed elsewhere while the form is open: a form that sent every field would undo it.
        api("PUT", "/1.0/cars/" + id, PubCache.getInstance().getToken(), "{\"car_vin\":\"VIN0002\"}");
        fill(form, R.string.car_engine_no, "EN0002");
        form.findViewById(R.string.car_oil).performClick();
        pick(form, CarOilPickerActivity.class, "#95");
        // A new brand drops the series and model of the old one.
        form.findViewById(R.string.car_brand).performClick();
        pick(form, CarBrandPickerActivity.class, "奥迪");
        click(form, R.id.toolbar_other);
        waitForShown("修改车辆成功");
        waitFor(form::isFinishing);

        details.restart().resume();
        waitForText(detail, "EN0002");
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("#95", "VIN0002", "奥迪")));
        assertFalse(texts(detail).toString(), texts(detail).contains("帕萨特"));
        JsonObject car = car(id);
        // The new brand id 102 is stored, and series and model are cleared to empty strings.
        assertEquals(Arrays.asList("EN0002", "#95", "VIN0002", "102", "奥迪", "", ""), Arrays.asList(str(car, "engine_no"),
                str(car, "oil_type"), str(car, "car_vin"), str(car, "brand_id"), str(car, "car_brand"), str(car, "car_series"),
                str(car, "car_model")));
    }
}
