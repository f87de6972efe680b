package cn.com.fennovel.app.insurance;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.FennoVelIntroduceActivity;
import cn.com.fennovel.app.fragment.InsuranceFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InsuranceTest extends Forms {

    private String token;

    /** Logs in and adds the user's car (a Passat 1.8TSI) with this plate. */
    private HomeActivity logInWithCar(String mobile, String plate) throws Exception {
        HomeActivity home = logIn(mobile, "secret1");
        token = PubCache.getInstance().getToken();
        api("POST", "/1.0/cars", token, "{\"license_no\":\"" + plate + "\",\"brand_id\":\"101\",\"car_brand\":\"大众\","
                + "\"series_id\":\"1001\",\"car_series\":\"帕萨特\",\"model_id\":\"10001\",\"car_model\":\"2014款 1.8TSI\"}");
        return home;
    }

    /** A quote for this plate made as the app makes it: insured, then (for a type) the cover and insurer. */
    private String quote(String plate, String type) throws Exception {
        JsonObject q = api("POST", "/1.0/lcb15/quoted", token, "{\"name\":\"张三\",\"id_card\":\"110101199003071234\","
                + "\"mobile\":\"13800000000\",\"license_no\":\"" + plate + "\",\"city\":\"北京\",\"city_id\":\"110100\"}")
                .getAsJsonObject("data");
        String id = q.get("order_id").getAsString();
        if (type != null) {
            api("PUT", "/1.0/lcb15/quoted", token, "{\"order_id\":\"" + id + "\",\"type\":\"" + type + "\",\"company\":\"cpic\"}");
        }
        return id;
    }

    @Test
    public void startOrResumeQuote() throws Exception {
        HomeActivity home = logInWithCar("13800001001", "京A12345");
        home.findViewById(R.string.home_green_insurance).performClick();
        FennoVelIntroduceActivity intro = follow(home, FennoVelIntroduceActivity.class);
        click(intro, R.id.bt_lichengbaointroduce_offer);
        follow(intro, InsuredInformationActivity.class);

        String id = quote("京A12345", null);
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_insurance).performClick();
        QuotationResultActivity result = follow(home, QuotationResultActivity.class);
        assertEquals(id, result.getIntent().getStringExtra("key_order_id"));
        waitForText(result, "京A12345");
    }

    @Test
    public void requestQuote() throws Exception {
        HomeActivity home = logInWithCar("13800001002", "京A12345");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_insurance).performClick();
        InsuredInformationActivity info = follow(home, InsuredInformationActivity.class);
        fill(info, R.string.insurance_name, "张三");
        fill(info, R.string.insurance_identification, "110101199003071234");
        fill(info, R.string.insurance_license_no, "京A12345");
        info.findViewById(R.string.insurance_city).performClick();
        CityPickerActivity cities = follow(info, CityPickerActivity.class);
        tapText(cities, "上海");
        returnResult(info, cities);
        click(info, R.id.bt_insuredinformationactivity_next);

        InsuredAdditionalInfoActivity car = follow(info, InsuredAdditionalInfoActivity.class);
        assertTrue(texts(car).toString(), texts(car).contains("帕萨特"));
        click(car, R.id.bt_insuredinformationactivity_next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(car).peekNextStartedActivity());
        fill(car, R.string.car_engine_no, "EA888123");
        car.findViewById(R.string.car_license_shot).performClick();
        pickItem(0);
        answerPhoto(car);
        click(car, R.id.bt_insuredinformationactivity_next);

        ChooseInsuranceActivity choose = follow(car, ChooseInsuranceActivity.class);
        tapText(choose, "自定义");
        waitFor(() -> page(choose, CustomInsuranceFragment.class) != null);
        View custom = page(choose, CustomInsuranceFragment.class).getView();
        custom.findViewById(R.string.insurance_type_destroy).performClick();
        pickItem(1);
        custom.findViewById(R.string.insurance_type_liability).performClick();
        pickItem(6);
        custom.findViewById(R.id.mInsuranceQuoteBtn).performClick();
        waitForToast("请选择保险公司");
        custom.findViewById(R.id.mTableCellImg1).performClick();
        custom.findViewById(R.id.mInsuranceQuoteBtn).performClick();

        QuotationResultActivity result = follow(choose, QuotationResultActivity.class);
        waitForText(result, "中国平安");
        // Passat 1.8TSI (229800): (damage 539 + 1.28% + third party 500000: 1631, + 15% of both) x 0.85
        assertTrue(texts(result).toString(), texts(result).containsAll(java.util.Arrays.asList(
                "4996.43", "950.00", "420.00", "50万", "京A12345")));
        JsonObject kept = server.insurance.quotes.get(0);
        assertEquals("EA888123", kept.get("engine_no").getAsString());
        assertTrue(kept.get("license_vehicle").getAsString().startsWith("http://"));
        assertEquals("上海", kept.get("city").getAsString());
        assertEquals("5", kept.get("status").getAsString());
    }

    /** The ViewPager page of this class once it is shown. */
    private static Fragment page(ChooseInsuranceActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
