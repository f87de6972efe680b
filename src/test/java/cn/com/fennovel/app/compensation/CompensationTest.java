/*
 * Tests for the outage cover: buying it with a phone code, viewing the order, filing a claim with
 * an id card and two photos, and the purchase form's checks. The backend keeps sent codes in
 * server.codes and orders in server.compensation.orders, and the tests read both to set inputs and
 * check results. An order's status_id goes from 3 after purchase to 4 once a claim is filed.
 */
package cn.com.fennovel.app.compensation;

import android.widget.TextView;

import org.junit.Test;

import com.google.gson.JsonObject;

import java.util.Arrays;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.InsuranceFragment;
import cn.com.fennovel.app.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompensationTest extends Harness {

    /** Logs in and buys the cover as the app does: a code for the phone, then the order. */
    private HomeActivity logInWithCover(String mobile) throws Exception {
        HomeActivity home = logIn(mobile, "secret1");
        // The cover order exists before any order screen is opened, so those tests start from one
        // kept order.
        buyOutageCover("李四", mobile, "京A12345");
        return home;
    }

    @Test
    public void buyCover() throws Exception {
        HomeActivity home = logIn("13800002001", "secret1");
        home.findViewById(R.string.home_stop_insurance).performClick();
        CarOutageCompensationActivity buy = follow(home, CarOutageCompensationActivity.class);
        // The count text is loaded from the backend, so its arrival marks a filled screen.
        waitForText(buy, "已有12863位车主获得停驶补偿");
        fill(buy, R.string.compensation_input_name, "李四");
        fill(buy, R.string.compensation_input_mobile, "13800002001");
        TextView resend = buy.findViewById(R.string.compensation_input_verify_code).findViewById(R.id.mWidgetRowVerifyBtn);
        resend.performClick();
        waitForToast("验证码已发送，请注意查收");
        // After sending, the button is disabled and counts down as digits followed by s.
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("\\d+s"));
        // The code comes from what the backend kept for this mobile, so the test types the one
        // actually issued.
        fill(buy, R.string.compensation_input_verify_code, server.codes.get("entrapments:13800002001"));
        fill(buy, R.string.compensation_input_license_no, "京A12345");
        click(buy, R.id.mCompensationPayBtn);
        follow(buy, CarOutageCompensation_OrderActivity.class);
        // The purchase screen finishes once the order screen opens.
        assertTrue(buy.isFinishing());
        JsonObject kept = server.compensation.orders.values().iterator().next();
        assertEquals("李四 13800002001 京A12345 3", kept.get("name").getAsString() + " " + kept.get("mobile").getAsString()
                + " " + kept.get("license_no").getAsString() + " " + kept.get("status_id").getAsString());
    }

    @Test
    public void viewOrder() throws Exception {
        HomeActivity home = logInWithCover("13800002002");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_stop).performClick();
        CarOutageCompensation_OrderActivity order = follow(home, CarOutageCompensation_OrderActivity.class);
        JsonObject kept = server.compensation.orders.values().iterator().next();
        // The validity period is drawn from the kept order's two dates, joined by 至.
        waitForText(order, kept.get("validate_from").getAsString() + "至" + kept.get("validate_to").getAsString());
        assertTrue(texts(order).toString(), texts(order).containsAll(Arrays.asList("李四", "13800002002", "京A12345",
                "3000.00", "保障中")));
        // A covered order enables the button that leads to the claim screen.
        assertTrue(order.findViewById(R.id.mCompensationPayBtn).isEnabled());
        click(order, R.id.mCompensationPayBtn);
        follow(order, CarOutageCompensation_PaymentActivity.class);
    }

    @Test
    public void claim() throws Exception {
        HomeActivity home = logInWithCover("13800002003");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_stop).performClick();
        CarOutageCompensation_OrderActivity order = follow(home, CarOutageCompensation_OrderActivity.class);
        waitFor(() -> order.findViewById(R.id.mCompensationPayBtn).isEnabled());
        click(order, R.id.mCompensationPayBtn);
        CarOutageCompensation_PaymentActivity claim = follow(order, CarOutageCompensation_PaymentActivity.class);
        waitForText(claim, "保障中");
        // Seventeen digits fail the id card check; the eighteen-digit number later passes.
        fill(claim, R.string.compensation_id_card, "11010119900307123");
        fill(claim, R.string.compensation_engine_no, "EA888123");
        fill(claim, R.string.compensation_stop_date, "2026-12-20");
        claim.findViewById(R.string.compensation_stop_cert).performClick();
        pickItem(0);
        answerPhoto(claim);
        claim.findViewById(R.string.compensation_fine_cert).performClick();
        // The fine certificate is taken from the chooser's second item, unlike the stop
        // certificate.
        pickItem(1);
        answerPhoto(claim);
        click(claim, R.id.mCompensationPayBtn);
        waitForToast("请输入正确的身份证号");
        fill(claim, R.string.compensation_id_card, "110101199003071234");
        click(claim, R.id.mCompensationPayBtn);
        waitForToast("申请已提交，请等待审核");
        waitForText(claim, "备注：您的申请正在审核中，请耐心等待");
        assertTrue(texts(claim).toString(), texts(claim).containsAll(Arrays.asList("审核中", "110101199003071234")));
        // After submission the form is locked: the id card field and the button are disabled.
        assertFalse(claim.findViewById(R.string.compensation_id_card).findViewById(R.id.mWidgetRowEdt).isEnabled());
        assertFalse(claim.findViewById(R.id.mCompensationPayBtn).isEnabled());
        JsonObject kept = server.compensation.orders.values().iterator().next();
        assertEquals("4", kept.get("status_id").getAsString());
        // Both photos were uploaded and the order keeps their addresses.
        assertTrue(kept.get("stoped_cert").getAsString().startsWith("http://"));
        assertTrue(kept.get("forfeit_cert").getAsString().startsWith("http://"));
    }

    @Test
    public void buyChecks() throws Exception {
        HomeActivity home = logIn("13800002004", "secret1");
        tab(home, 2, InsuranceFragment.class).findViewById(R.id.bt_insurancefragment_stop).performClick();
        CarOutageCompensationActivity buy = follow(home, CarOutageCompensationActivity.class);
        fill(buy, R.string.compensation_input_mobile, "1380000200");
        buy.findViewById(R.string.compensation_input_verify_code).findViewById(R.id.mWidgetRowVerifyBtn).performClick();
        waitForToast("请输入正确的手机号");
        // Each row is name, mobile, code, plate and expected toast, and each row fixes the
        // previous fault. The order shows the checks run code length, then plate, then mobile,
        // then name, and a well-formed but unissued code is rejected last, as a wrong code.
        String[][] cases = {{"Li", "1380000200", "12345", "A12345", "请输入正确的验证码"},
                {"Li", "1380000200", "123456", "A12345", "请输入正确的车牌号"},
                {"Li", "1380000200", "123456", "京A12345", "请输入正确的手机号"},
                {"Li", "13800002004", "123456", "京A12345", "请输入正确的姓名"},
                {"李四", "13800002004", "123456", "京A12345", "验证码错误"}};
        for (String[] c : cases) {
            fill(buy, R.string.compensation_input_name, c[0]);
            fill(buy, R.string.compensation_input_mobile, c[1]);
            fill(buy, R.string.compensation_input_verify_code, c[2]);
            fill(buy, R.string.compensation_input_license_no, c[3]);
            click(buy, R.id.mCompensationPayBtn);
            waitForToast(c[4]);
        }
        // No case got past the checks, so no order was made.
        assertTrue(server.compensation.orders.isEmpty());
    }
}
