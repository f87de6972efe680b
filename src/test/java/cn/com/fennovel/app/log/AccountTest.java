/*
 * Checks sign-in, registration, password reset and sign-out through the login and home activities
 * against the fake server from Harness. SMS codes are read from the server's store, never from the
 * screen. Tests start from startApp or logIn, follow each started activity, and check toasts, the
 * token and user in PubCache, and the server's answers. HomeActivity is singleTask, so intents
 * started for it are handed to the running instance through deliver; that is how sign-out and an
 * expired session reach the login screen.
 */
package cn.com.fennovel.app.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.HomeFragment;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.user.ProfileActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends Harness {

    /** HomeActivity is singleTask: Android hands a later intent for it to the running one. */
    private static void deliver(Activity singleTask, Intent intent) {
        // onNewIntent is protected, so it is called by reflection, handing the intent to the
        // running instance the way Android would for a singleTask activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, singleTask, "onNewIntent",
                ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void logIn() throws Exception {
        // register creates the account on the server beforehand, so only the login screen itself
        // is exercised.
        register("13800000002", "secret2");
        Activity login = startApp();
        type(login, R.id.et_loginactivity_phone, "13800000002");
        type(login, R.id.et_loginactivity_secret, "wrong1");
        click(login, R.id.bt_loginactivity_sure);
        waitForToast("用户名或密码错误");
        // A refused login stores no token in the cache.
        assertNull(PubCache.getInstance().getToken());

        type(login, R.id.et_loginactivity_secret, "secret2");
        click(login, R.id.bt_loginactivity_sure);
        HomeActivity home = follow(login, HomeActivity.class);
        assertTrue(PubCache.getInstance().getToken().startsWith("Bearer "));
        assertEquals("13800000002", PubCache.getInstance().getUser().getMobile());
        // Home shows four bottom tabs and starts on HomeFragment once its frame has been filled.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildCount());
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame) instanceof HomeFragment);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        Activity login = startApp();
        click(login, R.id.bt_loginactivity_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_registeractivity_phone, "13800000001");
        click(register, R.id.bt_registeractivity_code);
        // The code comes by SMS only: the screen says it was sent and does not show it.
        waitForToast("验证码已发送，请注意查收");
        // The code is taken from the server's store, keyed by purpose and number.
        String code = server.codes.get("register:13800000001");
        assertFalse(ShadowToast.showedToast(code));
        type(register, R.id.et_registerctivity_code, code);
        type(register, R.id.et_registeractivity_password, "secret1");
        click(register, R.id.bt_registeractivity_sure);
        follow(register, HomeActivity.class);
        assertEquals("13800000001", PubCache.getInstance().getUser().getMobile());
        assertTrue(PubCache.getInstance().getToken().startsWith("Bearer "));
    }

    @Test
    public void registerChecksItsFields() throws Exception {
        Activity login = startApp();
        click(login, R.id.bt_loginactivity_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // Phone, code and password are checked in that order and at once, since each toast is read
        // without waiting; each fix then brings out the next message.
        type(register, R.id.et_registeractivity_phone, "1380000");
        type(register, R.id.et_registerctivity_code, "123456");
        type(register, R.id.et_registeractivity_password, "secret1");
        click(register, R.id.bt_registeractivity_sure);
        assertEquals("输入的手机号码不合法", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_registeractivity_phone, "13800000003");
        type(register, R.id.et_registerctivity_code, "12345");
        click(register, R.id.bt_registeractivity_sure);
        assertEquals("验证码必须是6位数字", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_registerctivity_code, "123456");
        type(register, R.id.et_registeractivity_password, "12345");
        click(register, R.id.bt_registeractivity_sure);
        assertEquals("请至少输入6位密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_registeractivity_password, "secret1");
        click(register, R.id.bt_registeractivity_sure);
        // With every field valid, the made-up code reaches the server and is refused, so no screen
        // is started.
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        register("13800000004", "old123");
        Activity login = startApp();
        click(login, R.id.bt_loginactivity_forget);
        RetrievePasswordActivity reset = follow(login, RetrievePasswordActivity.class);
        // A malformed number asks for no code and leaves the button free.
        type(reset, R.id.et_retrievepasswordactivity_phone, "1380000");
        click(reset, R.id.bt_retrievepasswordactivity_code);
        assertEquals("输入的手机号码不合法", ShadowToast.getTextOfLatestToast());
        // Idling runs any work the click posted, so the button is checked only after it has all
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.findViewById(R.id.bt_retrievepasswordactivity_code).isEnabled());
        type(reset, R.id.et_retrievepasswordactivity_phone, "13800000004");
        click(reset, R.id.bt_retrievepasswordactivity_code);
        // The code request runs in the background, so the test waits until the server holds the
        // code.
        waitFor(() -> server.codes.containsKey("resetpassword:13800000004"));
        type(reset, R.id.et_retrievepasswordactivity_code, server.codes.get("resetpassword:13800000004"));
        type(reset, R.id.et_retrievepasswordactivity_newpassword, "new1234");
        click(reset, R.id.bt_retrievepasswordactivity_sure);
        // The reset ends on the login screen, where only the new password is used.
        LoginActivity again = follow(reset, LoginActivity.class);
        type(again, R.id.et_loginactivity_phone, "13800000004");
        type(again, R.id.et_loginactivity_secret, "new1234");
        click(again, R.id.bt_loginactivity_sure);
        follow(again, HomeActivity.class);
    }

    @Test
    public void logOut() throws Exception {
        HomeActivity home = logIn("13800000005", "secret5");
        // The token is kept so that its rejection by the server can be checked after logout.
        String token = PubCache.getInstance().getToken();
        tab(home, 3, MyFragment.class);
        click(home, R.string.my_account_info);
        ProfileActivity profile = follow(home, ProfileActivity.class);
        profile.findViewById(R.string.profile_logout).findViewById(R.id.mWidgetRowBtn).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent back = shadowOf(profile).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Home handles the intent by opening login and finishing itself; the cache loses the
        // token, and the old token now gets 401 from the server.
        deliver(home, back);
        follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(PubCache.getInstance().getToken());
        assertEquals(401, api("GET", "/1.0/me", token, null).get("code").getAsInt());
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void kickOffOpensLoginOnce() throws Exception {
        HomeActivity home = logIn("13800000006", "secret6");
        // The session is ended on the server without the app knowing; the next request home makes,
        // from the stop-insurance entry, runs into it.
        api("POST", "/1.0/logout", PubCache.getInstance().getToken(), null);
        waitFor(() -> home.findViewById(R.string.home_stop_insurance) != null);
        click(home, R.string.home_stop_insurance);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        deliver(home, shadowOf(home).getNextStartedActivity());
        LoginActivity login = follow(home, LoginActivity.class);
        // A single login screen opens with the expired-session toast and starts nothing further,
        // so no second login screen is stacked on it.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertNull(PubCache.getInstance().getToken());
        assertNotNull(login.findViewById(R.id.bt_loginactivity_sure));
        assertNull(shadowOf(login).getNextStartedActivity());

        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void leaveWithBackTwice() throws Exception {
        HomeActivity home = logIn("13800000007", "secret7");
        // The first back press only shows a warning, and a second press finishes home.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
