/*
 * Tests for the Home tab's figures, banner and entries, Home's handling of replies that arrive
 * after the user has left it, the My tab's about and feedback path, and the agreement pages linked
 * from registration. Server-side values are set by editing the users the backend keeps before
 * logging in. Screens opened are checked with assertStarted or follow, and Trip tab switches with
 * assertTripPage. One test replaces RxJava's new-thread scheduler, and stopHolding restores it
 * after every test.
 */
package cn.com.fennovel.app.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.AboutActivity;
import cn.com.fennovel.app.activity.DeviceActivity;
import cn.com.fennovel.app.activity.FeedBackActivity;
import cn.com.fennovel.app.activity.FennoVelIntroduceActivity;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.fragment.HomeFragment;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.fragment.TripFragment;
import cn.com.fennovel.app.log.RegisterActivity;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, the My tab's about, feedback and vehicle rows, and the agreement pages. */
public class HomeTabsTest extends Harness {

    @Test
    public void homeDashboard() throws Exception {
        // The rewards and the score are the server's to compute; here it has them before the login
        // (logIn's own registration is then turned down as a repeat, and it only logs in).
        register("13800000020", "secret0");
        // The only user the backend has, whose figures are set before the app asks for them at
        // login.
        JsonObject user = server.users.values().iterator().next();
        user.addProperty("awrads", "12.50");
        user.addProperty("total_awrads", "345.00");
        user.addProperty("score", "86");
        HomeActivity home = logIn("13800000020", "secret0");

        assertEquals("12.50", text(home, R.id.tv_homefragment_yestody));
        assertEquals("345.00", text(home, R.id.tv_homefragment_total));
        // A score of 86 is split across two labels, one digit each.
        assertEquals("8", text(home, R.id.mHomeDrivingScoreLabel1));
        assertEquals("6", text(home, R.id.mHomeDrivingScoreLabel2));
        assertTrue(texts(home.findViewById(R.id.mHomeGroupView)).containsAll(Arrays.asList("里程保", "停驶补偿", "智能盒子")));
        ViewPager banner = (ViewPager) home.findViewById(R.id.mBannerPager);
        assertEquals(2, banner.getAdapter().getCount());

        // assertStarted takes the next started screen off the queue, so each click is checked
        // against the screen it opened.
        banner.getChildAt(0).performClick();
        assertStarted(home, FennoVelIntroduceActivity.class);
        click(home, R.string.home_green_insurance);
        assertStarted(home, FennoVelIntroduceActivity.class);
        click(home, R.string.home_box);
        assertStarted(home, DeviceActivity.class);

        // Yesterday's income opens the Trip tab on its income page, the score on the driving page.
        home.findViewById(R.id.mHomeYesterdayIncomeLayout).performClick();
        assertTripPage(home, R.id.mTripTabFrame1);
        tab(home, 0, HomeFragment.class);
        home.findViewById(R.id.mHomeDrivingScoreLayout).performClick();
        assertTripPage(home, R.id.mTripTabFrame0);
    }

    @After
    public void stopHolding() {
        RxJavaHooks.reset();
    }

    @Test
    public void leavingHomeBeforeTheReplies() throws Exception {
        HomeActivity home = logIn("13800000022", "secret2");
        // the replies to the quotation and outage checks are held until the user has left Home
        List<Runnable> held = new ArrayList<>();
        // Requests scheduled on new threads are stored instead of run, so their replies can be
        // delivered after leaving Home.
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.from(held::add));
        ((ViewGroup) home.findViewById(R.id.mBannerPager)).getChildAt(1).performClick();
        click(home, R.string.home_stop_insurance);
        // Reset before the tab switch, so only the banner and outage requests are held.
        RxJavaHooks.reset();
        tab(home, 3, MyFragment.class);
        assertEquals(2, held.size());
        // what would stop the app on a device
        List<Throwable> crashes = new ArrayList<>();
        // Errors handed to this thread's uncaught-exception handler, as RxJava does with unhandled
        // errors, are collected instead of thrown; finally restores the old handler.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (Runnable request : held) {
                // Each request runs to completion on its own thread, then the main looper is idled
                // so its reply reaches the Home screen that was left.
                Thread t = new Thread(request);
                t.start();
                t.join();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
        // Late replies must not open a screen either.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void oneDigitScoreShowsALeadingZero() throws Exception {
        register("13800000022", "secret2");
        // A score of 7 shows as 0 and 7 across the two labels.
        server.users.values().iterator().next().addProperty("score", "7");
        HomeActivity home = logIn("13800000022", "secret2");
        assertEquals("0", text(home, R.id.mHomeDrivingScoreLabel1));
        assertEquals("7", text(home, R.id.mHomeDrivingScoreLabel2));
    }

    @Test
    public void aboutThenSendFeedback() throws Exception {
        HomeActivity home = logIn("13800000021", "secret1");
        tab(home, 3, MyFragment.class);
        click(home, R.string.my_about);
        AboutActivity about = follow(home, AboutActivity.class);
        click(about, R.id.mAboutFeedbackLabel);
        FeedBackActivity feedback = follow(about, FeedBackActivity.class);
        type(feedback, R.id.et_feed_back_activity_text, "行程页打开有点慢");
        click(feedback, R.id.bt_feed_back_activity_sure);
        // confirm returns the dialog's message; sending the feedback finishes the screen and the
        // backend keeps the text.
        assertEquals("感谢您的反馈，我们将会及时跟进！", confirm());
        assertTrue(feedback.isFinishing());
        assertEquals(Collections.singletonList("行程页打开有点慢"), server.accounts.feedback);
    }

    @Test
    public void registerLinksOpenTheAgreementPages() throws Exception {
        Activity login = startApp();
        click(login, R.id.bt_loginactivity_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        click(register, R.id.mRegisterServiceTv);
        WebViewActivity page = follow(register, WebViewActivity.class);
        assertEquals("开开保用户服务协议", text(page, R.id.toolbar_title));
        assertEquals("https://m.app.example/license", shadowOf((WebView) page.findViewById(R.id.mCompensationWebView)).getLastLoadedUrl());
        // Both links open from the same register screen, each starting its own page with a
        // distinct title and address.
        click(register, R.id.mRegisterPrivacyTv);
        page = follow(register, WebViewActivity.class);
        assertEquals("开开保隐私政策", text(page, R.id.toolbar_title));
        assertEquals("https://m.app.example/privacy", shadowOf((WebView) page.findViewById(R.id.mCompensationWebView)).getLastLoadedUrl());
    }

    private static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // Consumes the next started intent, so repeated calls check successive starts.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Trip tab is picked and shows the given page. */
    private static void assertTripPage(HomeActivity home, int page) {
        // Applies pending fragment transactions first, or the tab switch may not yet show in the
        // fragment manager; indicator child 1 is the Trip tab.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame) instanceof TripFragment);
        assertTrue(((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(page).getVisibility());
    }
}
