/*
 * Tests the wallet screen reached from the My tab, its six tiles, and the screens they open:
 * balance and withdrawal, mileage beans, deduction vouchers, the copyable voucher code, service
 * booking and the empty-tile pages. Screens are read through texts of RecyclerView rows scrolled
 * into view. Server state is checked either through the API (get) or by reading the server's
 * wallet store directly (wallet). The back helper hands results from child to parent by hand, and
 * the wallet is used only after its twelve tile texts have loaded.
 */
package cn.com.fennovel.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends Harness {

    private PurseActivity purse() throws Exception {
        // Logs in the account whose seeded wallet all the figures below expect.
        return purse(logIn("13800000013", "secret13"));
    }

    /** Opens the wallet from the My tab, once the server's figures are on the tiles. */
    private PurseActivity purse(HomeActivity home) {
        tab(home, 3, MyFragment.class);
        click(home, R.string.my_wallet);
        PurseActivity purse = follow(home, PurseActivity.class);
        // Twelve texts are the six tiles' label and value pairs, so the server's figures are on
        // screen.
        waitFor(() -> texts(list(purse)).size() == 12);
        return purse;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.mRecyclerView);
    }

    /** The row at this position, scrolled into view. */
    private static View row(Activity a, int position) {
        // Scrolling does not lay out at once, so the holder can be null until a later pass binds
        // it; hence the wait.
        list(a).scrollToPosition(position);
        waitFor(() -> list(a).findViewHolderForAdapterPosition(position) != null);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the wallet tile and opens the screen it starts. */
    private static <T extends Activity> T tile(PurseActivity purse, int position, Class<T> expected) {
        row(purse, position).performClick();
        return follow(purse, expected);
    }

    /** The user presses back on child, and parent gets its result as Android would deliver it. */
    private static void back(Activity child, Activity parent) {
        // onBackPressed lets the child set its result code. The parent then receives it with the
        // child's own start intent and no data.
        child.onBackPressed();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    /** Waits for the dialog, checks its title and taps its positive button. */
    private static void confirm(String title) {
        // The dialog appears only after the server replies, hence the wait. The looper is idled
        // after the tap so the button's handlers run.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject wallet() {
        // Takes the first user the server's map yields, so it suits tests that log in a single
        // account.
        return server.wallet.of(server.users.values().iterator().next());
    }

    private JsonObject get(String path) throws Exception {
        return api("GET", path, PubCache.getInstance().getToken(), null).getAsJsonObject("data");
    }

    @Test
    public void overviewShowsTheFiguresAndOpensEachTile() throws Exception {
        PurseActivity purse = purse();
        // The tile order matches the screens array below, index for index.
        assertEquals(Arrays.asList("余额", "63.50", "里程豆", "90", "抵扣券", "2", "养车宝", "2", "卡拉丁", "1", "打车券", "0"),
                texts(list(purse)));
        Class<?>[] screens = {CountBalanceActivity.class, MileageBeanActivity.class, DeductibleVoucherActivity.class,
                YangCheBaoActivity.class, KaLaDingActivity.class, NoOtherTicketActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(purse, i).performClick();
            // Only the started intent's target class is checked; the screens are not launched.
            assertEquals(screens[i].getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withdrawalLowersTheBalanceOnTheServerAndTheScreens() throws Exception {
        PurseActivity purse = purse();
        CountBalanceActivity balance = tile(purse, 0, CountBalanceActivity.class);
        waitForText(balance, "63.50");
        // The ledger is listed newest first, each entry as title, time and amount: 35.50 + 48.00 −
        // 20.00 = 63.50.
        assertEquals(Arrays.asList("提现到支付宝", "2026-11-25 10:30:00", "-20.00", "停驶奖励", "2026-11-20 21:00:00", "+48.00",
                "驾驶奖励", "2026-11-02 08:15:00", "+35.50"), texts(list(balance)));
        click(balance, R.id.toolbar_other);
        WithdrawDepositActivity withdraw = follow(balance, WithdrawDepositActivity.class);
        type(withdraw, R.id.et_withdrawdipositactivity_count, "zhangsan@alipay.cn");
        type(withdraw, R.id.et_withdrawdipositactivity_name, "张三");
        // Withdrawing 15 from 63.50 leaves 48.50, checked on the server and then on both screens.
        type(withdraw, R.id.et_withdrawdipositactivity_money, "15");
        click(withdraw, R.id.bt_withdrawdipositactivity_offer);
        confirm("提现成功");
        assertEquals("48.50", get("/1.0/balance").get("balance").getAsString());
        // The Alipay account ends up in the first entry of the stored withdrawal list.
        assertEquals("zhangsan@alipay.cn", wallet().getAsJsonArray("encash").get(0).getAsJsonObject().get("alipay_account").getAsString());

        back(withdraw, balance);
        waitForText(balance, "48.50");
        List<String> latest = texts(row(balance, 0));
        // Index 1 is the time, so only the title and the amount of the newest row are compared.
        assertEquals("提现到支付宝 -15.00", latest.get(0) + " " + latest.get(2));
        click(balance, R.id.toolbar_other);
        // At 48.50 the balance is under 50, so the request is refused with a toast and no
        // withdrawal screen is started.
        waitForToast("您的账户余额小于50元，不能提现");
        assertNull(shadowOf(balance).getNextStartedActivity());
        back(balance, purse);
        waitFor(() -> texts(list(purse)).contains("48.50"));
    }

    @Test
    public void withdrawalChecksTheAmountAndSendsTheBankCard() throws Exception {
        logIn("13800000013", "secret13");
        // Starts the withdrawal screen directly with the balance extra, without going through the
        // wallet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawDepositActivity.class).putExtra("balance", "63.50");
        WithdrawDepositActivity bank = launch(WithdrawDepositActivity.class, intent);
        // Switches the form to the bank-card fields.
        click(bank, R.id.ll_withdrawdepositactivity_bank);
        type(bank, R.id.et_withdrawdipositactivity_username, "李四");
        type(bank, R.id.et_withdrawdipositactivity_cardnumber, "6222020200001234");
        // An empty amount and one over the balance are turned down; the corrected one is sent.
        for (String amount : new String[]{"", "70"}) {
            // Each pass clears the toasts, so the assertion sees only the one this pass raised.
            ShadowToast.reset();
            type(bank, R.id.et_withdrawdipositactivity_cardmoney, amount);
            click(bank, R.id.bt_withdrawdipositactivity_offer);
            // An empty amount and 70, which exceeds 63.50, get the same toast, and the submit
            // button stays enabled.
            assertEquals("您输入的金额有误，请重新输入", ShadowToast.getTextOfLatestToast());
            assertTrue(bank.findViewById(R.id.bt_withdrawdipositactivity_offer).isEnabled());
        }
        type(bank, R.id.et_withdrawdipositactivity_cardmoney, "30");
        click(bank, R.id.bt_withdrawdipositactivity_offer);
        // The amount passes, but a missing bank name stops the request.
        waitForToast("请填写开户银行、持卡人和卡号");
        type(bank, R.id.et_withdrawdipositactivity_bank, "招商银行");
        click(bank, R.id.bt_withdrawdipositactivity_offer);
        confirm("提现成功");
        JsonObject sent = wallet().getAsJsonArray("encash").get(0).getAsJsonObject();
        // Type 2 marks a bank-card withdrawal, unlike the Alipay entry above.
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("招商银行 李四 6222020200001234", sent.get("bank").getAsString() + " " + sent.get("name").getAsString()
                + " " + sent.get("bank_account").getAsString());
        // 63.50 − 30 leaves 33.50.
        assertEquals("33.50", get("/1.0/balance").get("balance").getAsString());
    }

    @Test
    public void beansShowTheTotalAndTheLedgerByDay() throws Exception {
        MileageBeanActivity beans = tile(purse(), 1, MileageBeanActivity.class);
        // Six texts are two ledger entries of title, date and amount; 120 − 30 gives the 90 total.
        waitFor(() -> texts(list(beans)).size() == 6);
        assertEquals("90", texts(beans.findViewById(R.id.tv_mileagebeanactivity_beans)).get(0));
        assertEquals(Arrays.asList("积分商城兑换", "2026-11-28", "-30", "安全驾驶奖励", "2026-11-05", "+120"), texts(list(beans)));
    }

    @Test
    public void deductionVouchersShowTheCountsAndTheCards() throws Exception {
        DeductibleVoucherActivity dkq = tile(purse(), 2, DeductibleVoucherActivity.class);
        // Four cards is the sum of the counts below: two usable, one used and one expired.
        waitFor(() -> list(dkq).getAdapter().getItemCount() == 4);
        // The counts are read from the group two levels above the usable-count text.
        assertEquals(Arrays.asList("2张", "可用", "1张", "已使用", "1张", "已过期"),
                texts(((ViewGroup) dkq.findViewById(R.id.tv_debuctible_voucher_activity_effectivenumber).getParent().getParent())));
        // An unused card shows no status text.
        assertEquals(Arrays.asList("￥50", "车险抵扣券", "2027-09-30", "京A12345"), cardTexts(row(dkq, 0)));
        assertEquals(Arrays.asList("￥30", "已使用", "保养抵扣券", "2027-08-31", "京A12345"), cardTexts(row(dkq, 2)));
        assertEquals(Arrays.asList("￥20", "已过期", "保养抵扣券", "2026-06-30", "京A12345"), cardTexts(row(dkq, 3)));
        // A holder that showed a used card, bound again to an unused one, shows it as unused.
        assertEquals(Arrays.asList("￥50", "车险抵扣券", "2027-09-30", "京A12345"), cardTexts(rebind(dkq, 2, 0)));
    }

    /** Binds the holder of the row at from to the card at position, as a scrolled list does; returns its view. */
    private static View rebind(Activity a, int from, int position) {
        // Scrolls and waits first so the row's holder exists.
        row(a, from);
        RecyclerView.ViewHolder holder = list(a).findViewHolderForAdapterPosition(from);
        // Calls the adapter's bind straight onto a holder that already shows another card, as
        // recycling would.
        list(a).getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A card's texts less the fixed captions and the copy button. */
    private static List<String> cardTexts(View card) {
        List<String> texts = texts(card);
        // removeAll drops every copy of these captions and leaves only the card's own values.
        texts.removeAll(Arrays.asList("复制", "有效期至:", "车牌:", "编号:"));
        return texts;
    }

    @Test
    public void carCareVoucherCodeIsCopied() throws Exception {
        YangCheBaoActivity ycb = tile(purse(), 3, YangCheBaoActivity.class);
        waitFor(() -> list(ycb).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("￥200", "养车宝洗车券", "2027-06-30", "YCB8823190456"), cardTexts(row(ycb, 0)));
        // The second card's copy button is disabled; the rebind below checks that this card's
        // texts do not linger once the holder shows the first card.
        assertFalse(row(ycb, 1).findViewById(R.id.bt_deductble_voucher_item_copy).isEnabled());
        assertEquals(Arrays.asList("￥200", "养车宝洗车券", "2027-06-30", "YCB8823190456"), cardTexts(rebind(ycb, 1, 0)));
        row(ycb, 0).findViewById(R.id.bt_deductble_voucher_item_copy).performClick();
        waitForToast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the code shown on the card.
        assertEquals("YCB8823190456", clipboard.getText().toString());
    }

    @Test
    public void kaladingBookingChecksThePhoneAndIsKept() throws Exception {
        KaLaDingActivity kld = tile(purse(), 4, KaLaDingActivity.class);
        type(kld, R.id.et_ka_la_ding_activity_count, "王五");
        // A seven-digit phone number is refused after the commit tap.
        type(kld, R.id.et_ka_la_ding_activity_phone, "1391234");
        type(kld, R.id.et_ka_la_ding_activity_address, "北京市朝阳区建国路1号");
        click(kld, R.id.bt_ka_la_ding_activity_commit);
        waitForToast("输入的手机号码不合法");
        type(kld, R.id.et_ka_la_ding_activity_phone, "13912345678");
        click(kld, R.id.bt_ka_la_ding_activity_commit);
        confirm("服务预约成功");
        // The screen sets RESULT_OK once the booking is confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(kld).getResultCode());
        JsonObject booking = wallet().getAsJsonArray("bookings").get(0).getAsJsonObject();
        assertEquals("王五 13912345678 北京市朝阳区建国路1号", booking.get("name").getAsString() + " "
                + booking.get("mobile").getAsString() + " " + booking.get("address").getAsString());
        // Only one booking is stored, so the refused attempt never reached the server.
        assertEquals(1, wallet().getAsJsonArray("bookings").size());
    }

    @Test
    public void emptyTilesOpenTheNoTicketPages() throws Exception {
        HomeActivity home = logIn("13800000013", "secret13");
        // Empties the voucher list in the server's wallet store directly and uses up the fifth
        // tile's card with one booking through the API.
        wallet().add("ycb", new JsonArray());
        api("POST", "/1.0/wallet/card/kld", PubCache.getInstance().getToken(),
                "{\"name\":\"王五\",\"mobile\":\"13912345678\",\"address\":\"北京\"}");
        PurseActivity purse = purse(home);
        // After one booking the fifth tile reads 0 instead of the 1 seen in the first test.
        assertEquals(Arrays.asList("余额", "63.50", "里程豆", "90", "抵扣券", "2", "养车宝", "0", "卡拉丁", "0", "打车券", "0"),
                texts(list(purse)));
        // Tiles with nothing in them open the no-ticket pages; the sixth opens its page in the
        // first test too.
        tile(purse, 3, NoTicketActivity.class);
        tile(purse, 4, KldNoTicketActivity.class);
        tile(purse, 5, NoOtherTicketActivity.class);
    }
}
