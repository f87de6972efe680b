/*
 * Drives the insurance screens end to end under Robolectric against the fake server that Harness
 * exposes as server. Each test logs in with its own mobile number and registers a car through api
 * calls. It then taps through the activities, following each started one, and checks shown texts,
 * toasts and the records the server kept. The helpers quote and buyBoth build server state the way
 * the app would, so a test can start mid-flow. The token field links them: logInWithCar sets it
 * and every later api call reads it, so logInWithCar has to run first in each test.
 */
package cn.com.fennovel.app.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.FennoVelIntroduceActivity;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.compensation.CarOutageCompensation_OrderActivity;
import cn.com.fennovel.app.compensation.CarOutageCompensation_PaymentActivity;
import cn.com.fennovel.app.fragment.InsuranceFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.pull.PullToRefreshView;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InsuranceTest extends Harness {

    /**
     * Bearer token of the user logged in by logInWithCar, sent by addCar, quote and buyBoth; it is
     * null until logInWithCar has run, so those helpers depend on that call coming first.
     */
    private String token;

    /** Logs in and adds the user's car (a Passat 1.8TSI) with this plate. */
    private HomeActivity logInWithCar(String mobile, String plate) throws Exception {
        // The token is read from the cache right after logging in, because addCar on the next line
        // already needs it for its api call.
        HomeActivity home = logIn(mobile, "secret1");
        token = PubCache.getInstance().getToken();
        addCar(plate);
        return home;
    }

    private void addCar(String plate) throws Exception {
        // The plate is spliced into the JSON body as is, so it must not contain a double quote;
        // the brand, series and model ids are fixed, so every car added here is the same model and
        // its series name shows on the second quote step.
        api("POST", "/1.0/cars", token, "{\"license_no\":\"" + plate + "\",\"brand_id\":\"101\",\"car_brand\":\"大众\","
                + "\"series_id\":\"1001\",\"car_series\":\"帕萨特\",\"model_id\":\"10001\",\"car_model\":\"2014款 1.8TSI\"}");
    }

    /** A bought and paid LCB15 policy and an outage cover order, as the app makes them. */
    private String buyBoth(String plate) throws Exception {
        // The quote gets cover type 2 and insurer cpic before it is bought with pay_type 1.
        String id = quote(plate, "2");
        api("POST", "/1.0/lcb15/buy", token, "{\"order_id\":\"" + id + "\",\"pay_type\":\"1\"}");
        // Marking the order paid on the server is what gives the policy its dates; buyQuote shows
        // that without this step valid_from stays empty.
        server.insurance.paid(id);
        // The outage cover is bought under the cached user's own mobile, the same user whose
        // policy and payment lists the tests then open.
        buyOutageCover("张三", cachedUser().getMobile(), plate);
        // Only the LCB15 order id is returned; the outage order is reached through the lists,
        // never by id.
        return id;
    }

    /** A quote for this plate made as the app makes it: insured, then (for a type) the cover and insurer. */
    private String quote(String plate, String type) throws Exception {
        // The POST creates the order from the insured person and car, and the new order_id comes
        // back inside data; the insured mobile is fixed and is not the logged-in user's.
        JsonObject q = api("POST", "/1.0/lcb15/quoted", token, "{\"name\":\"张三\",\"id_card\":\"110101199003071234\","
                + "\"mobile\":\"13800000000\",\"license_no\":\"" + plate + "\",\"city\":\"北京\",\"city_id\":\"110100\"}")
                .getAsJsonObject("data");
        String id = q.get("order_id").getAsString();
        // A null type leaves the order with no cover or insurer chosen; otherwise a PUT on the
        // same order sets the cover type and insurer cpic.
        if (type != null) {
            api("PUT", "/1.0/lcb15/quoted", token, "{\"order_id\":\"" + id + "\",\"type\":\"" + type + "\",\"company\":\"cpic\"}");
        }
        return id;
    }

    @Test
    public void startOrResumeQuote() throws Exception {
        HomeActivity home = logInWithCar("13800001001", "京A12345");
        // With no quote yet, the home entry leads through the introduction to the
        // insured-information form.
        home.findViewById(R.string.home_green_insurance).performClick();
        FennoVelIntroduceActivity intro = follow(home, FennoVelIntroduceActivity.class);
        click(intro, R.id.bt_lichengbaointroduce_offer);
        follow(intro, InsuredInformationActivity.class);

        // Once a quote exists, both the second banner page and the insurance tab's button skip the
        // form and open QuotationResultActivity for that order id.
        String id = quote("京A12345", null);
        ((ViewGroup) home.findViewById(R.id.mBannerPager)).getChildAt(1).performClick();
        assertEquals(id, follow(home, QuotationResultActivity.class).getIntent().getStringExtra("key_order_id"));
        // The insurance tab is index 2 of the home tabs; tab returns its fragment so its buttons
        // can be clicked.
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
        // fill targets each form row by its string resource id, so the test does not depend on the
        // inner EditText ids.
        fill(info, R.string.insurance_name, "张三");
        fill(info, R.string.insurance_identification, "110101199003071234");
        fill(info, R.string.insurance_license_no, "京A12345");
        // The city is chosen in CityPickerActivity rather than typed; pick hands the chosen entry
        // back to info.
        info.findViewById(R.string.insurance_city).performClick();
        pick(info, CityPickerActivity.class, "上海");
        click(info, R.id.bt_insuredinformationactivity_next);

        // open returns the controller rather than the activity, so the same screen can be
        // recreated further down.
        ActivityController<InsuredAdditionalInfoActivity> step2 = open(info, InsuredAdditionalInfoActivity.class);
        InsuredAdditionalInfoActivity car = step2.get();
        // The series name sent by addCar shows on this step, which proves the car was loaded for
        // the plate.
        assertTrue(texts(car).toString(), texts(car).contains("帕萨特"));
        click(car, R.id.bt_insuredinformationactivity_next);
        // Going on without engine number or licence photo raises a dialog; declining it keeps the
        // user on this step, so no activity is started.
        AlertDialog refuse = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refuse).getMessage().toString().startsWith("提供发动机和车架号信息"));
        refuse.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(car).peekNextStartedActivity());
        // Item 0 of the photo chooser is the one that brings the camera to the front, as the
        // recreation below relies on.
        car.findViewById(R.string.car_license_shot).performClick();
        pickItem(0);
        // The screen is recreated while the camera is in front.
        car = step2.recreate().get();
        // The photo answer is handed to the recreated instance, which must still take the result
        // of the request the old one made before the engine number is filled.
        answerPhoto(car);
        fill(car, R.string.car_engine_no, "EA888123");
        click(car, R.id.bt_insuredinformationactivity_next);

        ChooseInsuranceActivity choose = follow(car, ChooseInsuranceActivity.class);
        // A page's view exists only once the ViewPager has attached it, so page returns null until
        // then and the test polls.
        waitFor(() -> page(choose, StandardInsuranceFragment.class) != null);
        // Quoting from the standard page without choosing an insurer is refused with a toast, and
        // no result screen opens.
        page(choose, StandardInsuranceFragment.class).getView().findViewById(R.id.mInsuranceQuoteBtn).performClick();
        waitForToast("请选择保险公司");
        tapText(choose, "自定义");
        waitFor(() -> page(choose, CustomInsuranceFragment.class) != null);
        View custom = page(choose, CustomInsuranceFragment.class).getView();
        // Each row opens a chooser whose item index sets that cover: item 1 for damage, item 6 for
        // the third-party amount that shows as 50万 in the result.
        custom.findViewById(R.string.insurance_type_destroy).performClick();
        pickItem(1);
        custom.findViewById(R.string.insurance_type_liability).performClick();
        pickItem(6);
        custom.findViewById(R.id.mTableCellImg1).performClick();
        custom.findViewById(R.id.mInsuranceQuoteBtn).performClick();

        QuotationResultActivity result = follow(choose, QuotationResultActivity.class);
        // Waiting for the insurer's name lets the quote response arrive before the amounts are
        // read.
        waitForText(result, "中国平安");
        // Passat 1.8TSI (229800): (damage 539 + 1.28% + third party 500000: 1631, + 15% of both) x 0.85
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList(
                "4996.43", "950.00", "420.00", "50万", "京A12345")));
        // The server keeps the request the app sent, so these fields check what both steps passed
        // along: the engine number, the uploaded licence photo's URL and the city picked earlier,
        // not the one in quote().
        JsonObject kept = server.insurance.quotes.get(0);
        assertEquals("EA888123", kept.get("engine_no").getAsString());
        assertTrue(kept.get("license_vehicle").getAsString().startsWith("http://"));
        assertEquals("上海", kept.get("city").getAsString());
        assertEquals("5", kept.get("status").getAsString());
    }

    @Test
    public void quotationResult() throws Exception {
        HomeActivity home = logInWithCar("13800001003", "京A12345");
        // Two cars with one quote each; the tab opens the most recent order, the one for the
        // second plate.
        addCar("京B54321");
        quote("京A12345", "2");
        String last = quote("京B54321", "3");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_insurance).performClick();
        QuotationResultActivity result = follow(home, QuotationResultActivity.class);
        assertEquals(last, result.getIntent().getStringExtra("key_order_id"));
        // quotes.get(1) is the second quote, the one being shown; its commercial amount is made by
        // the server, so it is read back instead of being fixed here.
        JsonObject kept = server.insurance.quotes.get(1);
        waitForText(result, kept.get("commercial").getAsString());
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("报价成功！请确认以下信息后购买",
                "京B54321", "太平洋保险", "100万", "国产玻璃", "2000元", "950.00", "420.00",
                kept.get("drive_reward_min").getAsString() + "~" + kept.get("drive_reward_max").getAsString())));
        assertTrue(result.findViewById(R.id.mInsurancePayBtn).isEnabled());

        // Switching car in the result screen reloads it for the other plate, and that order's 50万
        // replaces 100万.
        result.findViewById(R.string.insurance_quote_license).performClick();
        pick(result, InsuranceCarPickerActivity.class, "车牌号京A12345");
        waitForText(result, "京A12345");
        assertTrue(texts(result).toString(), texts(result).contains("50万") && !texts(result).contains("100万"));

        // The LCB addition link opens the agreement page in WebViewActivity, and re-quoting goes
        // back to the insured-information form.
        result.findViewById(R.string.insurance_quote_addition_lcb).performClick();
        assertEquals("agreement", follow(result, WebViewActivity.class).getIntent().getStringExtra("key_web_view_action"));
        click(result, R.id.mInsuranceReQuoteBtn);
        follow(result, InsuredInformationActivity.class);
    }

    @Test
    public void buyQuote() throws Exception {
        HomeActivity home = logInWithCar("13800001004", "京A12345");
        String id = quote("京A12345", "1");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_insurance).performClick();
        QuotationResultActivity result = follow(home, QuotationResultActivity.class);
        // The pay button is enabled only after the quote has loaded, so the test waits for that
        // before clicking.
        waitFor(() -> result.findViewById(R.id.mInsurancePayBtn).isEnabled());
        click(result, R.id.mInsurancePayBtn);
        OrderInformationActivity order = follow(result, OrderInformationActivity.class);
        JsonObject q = server.insurance.quotes.get(0);
        // The payable is tax plus commercial plus compulsory, summed as BigDecimal so the printed
        // scale matches the label; for example 420.00 + 4000.00 + 950.00 prints 5370.00.
        BigDecimal total = new BigDecimal(q.get("tax").getAsString()).add(new BigDecimal(q.get("commercial").getAsString()))
                .add(new BigDecimal(q.get("compulsory").getAsString()));
        assertEquals("实付金额：¥" + total, ((TextView) order.findViewById(R.id.mOrderFinalAmountLabel)).getText().toString());
        // Besides the final-amount label, the total appears exactly twice as a bare ¥ amount.
        assertEquals(2, texts(order).stream().filter(("¥" + total)::equals).count());
        click(order, R.id.mOrderSubmitBtn);
        // Submitting ends on a toast and a return to home; payment itself is not made in the app.
        waitForToast("订单已提交，等待付款，付款后保单生效");
        follow(order, HomeActivity.class);
        // POS is paid offline: no cover is in force until the order is marked paid.
        assertEquals("", api("GET", "/1.0/orders/" + id, token, null).getAsJsonObject("data").get("valid_from").getAsString());
    }

    @Test
    public void policyList() throws Exception {
        HomeActivity home = logInWithCar("13800001005", "京A10001");
        // buyBoth adds the LCB15 policy and the outage order; the LCB10 row for order 900001 is on
        // the server without any purchase in this test.
        String id = buyBoth("京A10001");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_claims).performClick();
        PolicyListActivity list = follow(home, PolicyListActivity.class);
        // Each product row opens its own detail screen, and the two policy screens get their order
        // id as key_order_id.
        detail(list, "里程保1.0");
        assertEquals("900001", follow(list, LCB10DetailActivity.class).getIntent().getStringExtra("key_order_id"));
        detail(list, "里程保1.5");
        assertEquals(id, follow(list, LCB15DetailActivity.class).getIntent().getStringExtra("key_order_id"));
        detail(list, "停驶补偿");
        follow(list, CarOutageCompensation_OrderActivity.class);
    }

    @Test
    public void orderListsEmptied() throws Exception {
        logInWithCar("13800001011", "京A10001");
        // Both lists are launched directly rather than reached through home, and both must show
        // the row before it is withdrawn.
        PolicyListActivity policies = launch(PolicyListActivity.class);
        IWantPayActivity pay = launch(IWantPayActivity.class);
        waitForText(policies, "里程保1.0");
        waitForText(pay, "里程保1.0");
        // The user's only order is withdrawn on the server; a pull then shows an empty list.
        server.insurance.lcb10.remove("900001");
        // onRefresh is called as a pull would call it; an empty response must clear the old rows
        // rather than leave them in place.
        policies.onRefresh(PullToRefreshView.MODE_PULL_REFRESH);
        pay.onRefresh(PullToRefreshView.MODE_PULL_REFRESH);
        waitFor(() -> !texts(policies).contains("里程保1.0") && !texts(pay).contains("里程保1.0"));
    }

    /** Taps the button of the list row with this product name. */
    private static void detail(Activity list, String name) {
        // The name's text view is found first, then the code climbs its parents until one holds an
        // action button, so the click lands on that name's row and not on the first row of the
        // list.
        waitFor(() -> find(list.getWindow().getDecorView(), name) != null);
        View row = find(list.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.mPolicyItemActionBtn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.mPolicyItemActionBtn).performClick();
    }

    @Test
    public void lcb15Detail() throws Exception {
        logInWithCar("13800001006", "京A12345");
        String id = buyBoth("京A12345");
        // The policy record is keyed by order id; its dates, commercial premium and stop reward
        // come from the server, so they are read back rather than fixed.
        JsonObject p = server.insurance.policies.get(id);
        LCB15DetailActivity detail = launch(LCB15DetailActivity.class,
                new Intent().putExtra("key_order_id", id));
        waitForText(detail, p.get("valid_from").getAsString() + "至" + p.get("valid_until").getAsString());
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("京A12345", "太平洋保险", "50万",
                p.get("commercial").getAsString(), "950.00", "420.00", p.get("stop_reward").getAsString())));
    }

    @Test
    public void lcb10Detail() throws Exception {
        logInWithCar("13800001007", "沪B20002");
        LCB10DetailActivity detail = launch(LCB10DetailActivity.class, new Intent().putExtra("key_order_id", "900002"));
        // Waiting for the period means the order has loaded. Tracing the amounts: 6350 x 90% =
        // 5715.00 and 6350 x 58% = 3683.00; adding 950 + 360 = 1310 gives 7660.00, 7025.00 and
        // 4993.00; 35% and 3% of 5715 give 2000.25 and 171.45.
        waitForText(detail, "2026-05-10--2027-05-09");
        // standard 6350, paid at 90%, at best 90% x (100 - 35)% = 58%; compulsory 950 and tax 360 on top
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("沪B20002", "中国平安", "100万",
                "6350.00", "5715.00", "3683.00", "7660.00", "7025.00", "4993.00",
                "年行驶2000公里以内：返还实缴商业险35%（¥2000.25）", "年行驶15000公里以内：返还实缴商业险3%（¥171.45）")));
        assertTrue(detail.findViewById(R.id.mInsurancePayBtn).isEnabled());
    }

    @Test
    public void claimLcb10() throws Exception {
        logInWithCar("13800001008", "京A10001");
        LCB10DetailActivity detail = launch(LCB10DetailActivity.class, new Intent().putExtra("key_order_id", "900001"));
        // The claim button is off until the order has loaded, so the test waits before clicking
        // it.
        waitFor(() -> detail.findViewById(R.id.mInsurancePayBtn).isEnabled());
        click(detail, R.id.mInsurancePayBtn);
        LCB10RewardActivity reward = follow(detail, LCB10RewardActivity.class);
        fill(reward, R.string.lcb_10_reward_miles, "14500");
        // A mileage alone leaves the button off; it turns on only once a photo is attached as
        // well.
        assertFalse(reward.findViewById(R.id.mInsurancePayBtn).isEnabled());
        reward.findViewById(R.string.lcb_10_upload_mile_img).performClick();
        // Item 1 of the chooser is answered at once by answerPhoto, with no recreation in between.
        pickItem(1);
        answerPhoto(reward);
        assertTrue(reward.findViewById(R.id.mInsurancePayBtn).isEnabled());
        // Removing the photo in its preview turns the button off until another is picked.
        reward.findViewById(R.id.mWidgetRowUploadImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mRemoveImg).performClick();
        assertFalse(reward.findViewById(R.id.mInsurancePayBtn).isEnabled());
        reward.findViewById(R.string.lcb_10_upload_mile_img).performClick();
        pickItem(1);
        answerPhoto(reward);
        click(reward, R.id.mInsurancePayBtn);
        // The 2500 km is 14500 minus the 12000 the order started at, the mileage
        // insuredChecksAndRefusals sees refused; after a submit the button stays off.
        waitForToast("申请已提交，本期行驶2500公里，可返现¥1071.00，审核通过后发放至钱包");
        assertFalse(reward.findViewById(R.id.mInsurancePayBtn).isEnabled());
        JsonObject kept = server.insurance.lcb10.get("900001");
        assertEquals("14500", kept.get("end_mile").getAsString());
        assertEquals("12", kept.get("status").getAsString());
        // cert holds the URL of the uploaded odometer photo.
        assertTrue(kept.get("cert").getAsString().startsWith("http://"));
    }

    @Test
    public void iWantPay() throws Exception {
        HomeActivity home = logInWithCar("13800001009", "京A10001");
        buyBoth("京A10001");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_policy).performClick();
        IWantPayActivity list = follow(home, IWantPayActivity.class);
        // The LCB10 row offers a cashback claim and the outage row a compensation, while the LCB15
        // policy is not listed here at all.
        tapText(list, "申请返现");
        LCB10RewardActivity reward = follow(list, LCB10RewardActivity.class);
        waitForText(reward, "京A10001");
        assertFalse(texts(list).toString(), texts(list).contains("里程保1.5"));
        tapText(list, "申请补偿");
        follow(list, CarOutageCompensation_PaymentActivity.class);
    }

    @Test
    public void insuredChecksAndRefusals() throws Exception {
        HomeActivity home = logInWithCar("13800001010", "京A10001");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_insurance).performClick();
        InsuredInformationActivity info = follow(home, InsuredInformationActivity.class);
        info.findViewById(R.string.insurance_city).performClick();
        // The city is picked once, and each case then refills all three fields so that only one of
        // them is wrong at a time.
        pick(info, CityPickerActivity.class, "北京");
        String[][] cases = {{"Zhang", "110101199003071234", "京A12345", "请输入正确的姓名"},
                {"张三", "11010119900307", "京A12345", "请输入正确的身份证号"},
                {"张三", "110101199003071234", "A12345", "请输入正确的车牌号"}};
        // Each row holds a name, an ID number, a plate and the expected toast: a Latin name, a
        // 14-digit ID and a plate with no province character fail one after another.
        for (String[] c : cases) {
            fill(info, R.string.insurance_name, c[0]);
            fill(info, R.string.insurance_identification, c[1]);
            fill(info, R.string.insurance_license_no, c[2]);
            click(info, R.id.bt_insuredinformationactivity_next);
            waitForToast(c[3]);
        }
        // A car the server has no rates for stays waiting for its quote, which cannot be bought.
        api("POST", "/1.0/cars", token, "{\"license_no\":\"京C11111\"}");
        String id = quote("京C11111", "1");
        QuotationResultActivity result = launch(QuotationResultActivity.class, new Intent().putExtra("key_order_id", id));
        waitForText(result, "正在为您报价，请耐心等待");
        // Paying while the quote is pending is refused with a toast, and re-quoting is off too.
        click(result, R.id.mInsurancePayBtn);
        waitForToast("请等待报价成功再购买");
        assertFalse(result.findViewById(R.id.mInsuranceReQuoteBtn).isEnabled());
        // The server refuses a mileage below the one the LCB10 policy started at.
        ActivityController<LCB10RewardActivity> claim = Robolectric.buildActivity(LCB10RewardActivity.class,
                new Intent().putExtra("key_order_id", "900001")).setup();
        waitForText(claim.get(), "京A10001");
        claim.get().findViewById(R.string.lcb_10_upload_mile_img).performClick();
        pickItem(0);
        // The screen is recreated while the camera is in front.
        LCB10RewardActivity reward = claim.recreate().get();
        waitForText(reward, "京A10001");
        answerPhoto(reward);
        // 9000 km is below the 12000 the policy started at, so the server refuses the claim and
        // stores "1" in the order's claim field.
        fill(reward, R.string.lcb_10_reward_miles, "9000");
        click(reward, R.id.mInsurancePayBtn);
        waitForToast("当前里程不能小于投保时的里程（12000公里）");
        assertEquals("1", server.insurance.lcb10.get("900001").get("claim").getAsString());
    }

    @Test
    public void leaveWhileQuoting() throws Exception {
        logInWithCar("13800001012", "京A12345");
        quote("京A12345", null);
        // The stored quote is turned into the Quotation that ChooseInsuranceActivity takes as its
        // key_quotation extra.
        Quotation q = new Gson().fromJson(server.insurance.quotes.get(0), Quotation.class);
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions that reach this thread's handler go into crashes instead of ending
        // the run; the finally block puts the old handler back.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Both quote pages are checked the same way, each in a fresh ChooseInsuranceActivity.
            for (Class<?> cls : Arrays.asList(StandardInsuranceFragment.class, CustomInsuranceFragment.class)) {
                ActivityController<ChooseInsuranceActivity> choose = Robolectric.buildActivity(ChooseInsuranceActivity.class,
                        new Intent().putExtra("key_quotation", q)).setup();
                waitFor(() -> page(choose.get(), cls) != null);
                View view = page(choose.get(), cls).getView();
                view.findViewById(R.id.mTableCellImg1).performClick();
                // The quote request is held until the user has gone back.
                List<Runnable> held = new ArrayList<>();
                // While the hook is set, Schedulers.newThread() passes its work to held instead of
                // running it; the hook is reset right after the click, so only work scheduled by
                // the click is caught.
                RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.from(held::add));
                view.findViewById(R.id.mInsuranceQuoteBtn).performClick();
                RxJavaHooks.reset();
                // The screen is fully torn down before the held request runs, so its response
                // arrives at a destroyed activity.
                choose.pause().stop().destroy();
                // Each held task runs to the end on its own thread, and then the main looper is
                // drained so that any callbacks posted back to it run too.
                for (Runnable request : held) {
                    Thread t = new Thread(request);
                    t.start();
                    t.join();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // A failure message names the page class, and "[]" means nothing was caught.
                assertEquals(cls.getSimpleName(), "[]", crashes.toString());
            }
        } finally {
            // Reset again in finally so that a failed assertion cannot leave the scheduler hook in
            // place for later tests.
            RxJavaHooks.reset();
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
    }

    /** The ViewPager page of this class once it is shown. */
    private static Fragment page(ChooseInsuranceActivity a, Class<?> cls) {
        // A fragment is returned only if it is of that class and its view exists; null means the
        // page is not built yet, which is why callers poll with waitFor.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
