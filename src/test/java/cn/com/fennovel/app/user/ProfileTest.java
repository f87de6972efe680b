/*
 * Drives the app under Robolectric from login to the account profile screen and the screens it
 * opens. Each test checks every edit in three places: on screen, in the cached user, and in what
 * GET /1.0/me returns from the backend. Each test logs in its own account with the helpers
 * inherited from Harness. It reaches the profile through the My tab and the account-info row,
 * follows each started activity, and hands a finished child's result back to its parent by hand
 * through returnTo.
 */
package cn.com.fennovel.app.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.MyFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.log.LoginActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.RoundedAvatarDrawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account profile (My tab, account info) and the screens it opens. */
public class ProfileTest extends Harness {

    @Test
    public void profileShowsTheUserHomeFetched() throws Exception {
        // Logging in first gives token() a value for the PUT. The profile is stored on the server
        // before startApp, so Home's fetch at start brings it in.
        logIn("13800000010", "secret0");
        api("PUT", "/1.0/user/profile", token(), "{\"realname\":\"李四\",\"id_card\":\"110101199003071234\"}");
        // With a session present, startApp lands on HomeActivity; the password test shows it lands
        // on LoginActivity once the cache is cleared.
        HomeActivity home = (HomeActivity) startApp();
        // Waits for Home's fetch to reach the cache, so the profile is built from the fetched user
        // and not from the one saved at login.
        waitFor(() -> "李四".equals(cachedUser().getRealname()));
        ProfileActivity profile = openProfile(home);
        // Profile rows carry R.string ids as their view ids. texts gives a row's label and then
        // its value.
        assertEquals(Arrays.asList("用户名", "13800000010"), texts(profile.findViewById(R.string.profile_account_name)));
        // The user name row stays clickable while the name is still the phone number;
        // changeUserName shows it locks once a name is set.
        assertTrue(profile.findViewById(R.string.profile_account_name).isClickable());
        assertEquals(Arrays.asList("身份证号", "110101199003071234"), texts(profile.findViewById(R.string.profile_identity)));
        // A filled identity or real-name row is not clickable; the tests below open those rows
        // while they are still empty.
        assertFalse(profile.findViewById(R.string.profile_identity).isClickable());
        assertEquals(Arrays.asList("真实姓名", "李四"), texts(profile.findViewById(R.string.profile_real_name)));
        assertFalse(profile.findViewById(R.string.profile_real_name).isClickable());
        // The phone row only says it is bound; changeBoundPhone shows it lists the number after a
        // change.
        assertEquals(Arrays.asList("手机号", "已绑定"), texts(profile.findViewById(R.string.profile_social_bind_phone)));
        assertEquals(Arrays.asList("微信", "未绑定"), texts(profile.findViewById(R.string.profile_social_bind_wechat)));
        assertEquals(Arrays.asList("退出登录"), texts(profile.findViewById(R.string.profile_logout)));
    }

    @Test
    public void changeAvatarFromTheGallery() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000011", "secret1"));
        // No avatar yet: the row shows the default face.
        ImageView face = (ImageView) profile.findViewById(R.string.profile_avatar).findViewById(R.id.mWidgetRowUploadImg);
        // getCreatedFromResId proves the drawable was loaded from the default-face resource rather
        // than from a downloaded image.
        assertEquals(R.drawable.ico_defaultface2x, shadowOf(face.getDrawable()).getCreatedFromResId());
        click(profile, R.string.profile_avatar);
        // Item 1 of the choice list is the one that starts the gallery, as the GET_CONTENT check
        // below confirms.
        pickItem(1);
        // The gallery app answers the picture the user chose: a JPEG on the device.
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real JPEG has to exist on disk because the app passes the picked file on to the crop
        // step, which the test decodes below.
        File picture = new File(profile.getCacheDir(), "gallery.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop app cuts that picture and answers the 300x300 square in the "data" extra.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Decodes the file named in the crop intent's data URI and scales it to 300x300, the
        // square a crop app returns in the data extra.
        Bitmap square = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 300, 300, true);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        waitForToast("修改成功");

        // The server keeps the uploaded file and serves it back at the http URL me gives.
        String url = me().get("avatar").getAsString();
        // The URL is passed as the assertion message, so a failure shows what the server returned.
        assertTrue(url, url.startsWith("http://"));
        String uploaded = cachedUser().getAvatar().substring("file:///".length());
        // Byte-for-byte equality shows the server stored the uploaded file unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(uploaded)), download(url));
        // Home fetches me at each start, and the My tab draws that image round.
        HomeActivity home = (HomeActivity) startApp();
        // The restart replaces the cached file URI with the http URL from me; the image is drawn
        // only after that.
        waitFor(() -> url.equals(cachedUser().getAvatar()));
        tab(home, 3, MyFragment.class);
        ImageView avatar = (ImageView) home.findViewById(R.id.mMyAvatarImg);
        // The avatar loads asynchronously, so the test waits until the round drawable replaces
        // whatever was shown first.
        waitFor(() -> avatar.getDrawable() instanceof RoundedAvatarDrawable);
    }

    @Test
    public void changeUserName() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000012", "secret2"));
        click(profile, R.string.profile_account_name);
        // follow checks that the next started activity is this class and brings it up.
        ChangeUserNameActivity screen = follow(profile, ChangeUserNameActivity.class);
        assertEquals("13800000012", text(screen, R.id.tv_change_ueser_name_activity_phone));
        // A name starting with a digit is rejected on the phone. The toast appears at once, so it
        // is read without waiting.
        type(screen, R.id.et_change_user_name_activity_urserName, "1driver");
        click(screen, R.id.toolbar_other);
        assertEquals("输入的用户名格式不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_change_user_name_activity_urserName, "driver01");
        click(screen, R.id.toolbar_other);
        // confirm yields the text of the success dialog shown after the server accepts the name.
        assertEquals("用户名修改成功", confirm());
        returnTo(profile, screen);
        assertEquals(Arrays.asList("用户名", "driver01"), texts(profile.findViewById(R.string.profile_account_name)));
        // Once a name is set, the row no longer opens the editor.
        assertFalse(profile.findViewById(R.string.profile_account_name).isClickable());
        assertEquals("driver01", cachedUser().getName());
        assertEquals("driver01", me().get("name").getAsString());
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000013", "secret3"));
        click(profile, R.string.profile_modify_password);
        ChangePasswordActivity screen = follow(profile, ChangePasswordActivity.class);
        // Each row holds the old, new and repeated password and the expected toast: a new password
        // of five characters (the minimum is six), two entries that differ, and a wrong old
        // password. Only the last needs the server's reply, so each case waits for its toast.
        String[][] cases = {
                {"secret3", "new12", "new12", "请至少输入6位密码"},
                {"secret3", "newpass1", "newpass2", "两次输入密码不一致，请重新输入新密码"},
                {"wrong33", "newpass1", "newpass1", "原密码错误"},
        };
        for (String[] c : cases) {
            type(screen, R.id.et_change_password_activity_oldPassword, c[0]);
            type(screen, R.id.et_change_password_activity_newPassword, c[1]);
            type(screen, R.id.et_change_password_activity_againPassword, c[2]);
            click(screen, R.id.toolbar_other);
            waitForToast(c[3]);
        }
        // Only the old password is retyped; both new-password fields still hold newpass1 from the
        // last case.
        type(screen, R.id.et_change_password_activity_oldPassword, "secret3");
        click(screen, R.id.toolbar_other);
        assertEquals("密码修改成功", confirm());

        // Logged out, the login screen takes the new password.
        PubCache.getInstance().clear();
        // The cache was cleared just above, so there is no token and the app opens the login
        // screen.
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_loginactivity_phone, "13800000013");
        type(login, R.id.et_loginactivity_secret, "newpass1");
        click(login, R.id.bt_loginactivity_sure);
        // Reaching Home proves the server took the new password.
        follow(login, HomeActivity.class);
    }

    @Test
    public void leavingBeforeThePasswordReplyShowsNoDialog() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000017", "secret7"));
        click(profile, R.string.profile_modify_password);
        // open hands back the controller, which follow does not, so the test can destroy the
        // screen while the request is in flight.
        ActivityController<ChangePasswordActivity> controller = open(profile, ChangePasswordActivity.class);
        ChangePasswordActivity screen = controller.get();
        type(screen, R.id.et_change_password_activity_oldPassword, "secret7");
        type(screen, R.id.et_change_password_activity_newPassword, "newpass7");
        type(screen, R.id.et_change_password_activity_againPassword, "newpass7");
        click(screen, R.id.toolbar_other);
        // The screen is torn down before the backend's reply comes back.
        controller.pause().stop().destroy();
        // Gives the reply time to arrive and run its callback against the destroyed screen.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addIdCardNumber() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000014", "secret4"));
        click(profile, R.string.profile_identity);
        IDCardActivity screen = follow(profile, IDCardActivity.class);
        // A wrong number is turned down on the phone and not sent.
        type(screen, R.id.et_idcardactivity_idcard, "11010119900307");
        // Fourteen digits fail the local format check.
        click(screen, R.id.toolbar_other);
        assertEquals("输入的身份证格式不正确", ShadowToast.getTextOfLatestToast());
        // The toast is read again after letting replies run, so a later toast from a server reply
        // would show up here.
        settle();
        assertEquals("输入的身份证格式不正确", ShadowToast.getTextOfLatestToast());
        // The server never got the number, so the rejection happened on the phone.
        assertFalse(me().has("id_card"));
        click(screen, R.id.bt_idcardactivity_cancel);
        // The cancel button clears the field.
        assertEquals("", text(screen, R.id.et_idcardactivity_idcard));
        // Eighteen characters ending in X pass the check.
        type(screen, R.id.et_idcardactivity_idcard, "11010119900307123X");
        click(screen, R.id.toolbar_other);
        assertEquals("身份证添加成功", confirm());
        returnTo(profile, screen);
        assertEquals(Arrays.asList("身份证号", "11010119900307123X"), texts(profile.findViewById(R.string.profile_identity)));
        assertEquals("11010119900307123X", cachedUser().getId_card());
        assertEquals("11010119900307123X", me().get("id_card").getAsString());
    }

    @Test
    public void addRealName() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000015", "secret5"));
        click(profile, R.string.profile_real_name);
        PrefectNameActivity screen = follow(profile, PrefectNameActivity.class);
        // Latin letters fail the name check, which appears to accept Chinese characters.
        type(screen, R.id.et_prefect_name_activity_realName, "Li Si");
        click(screen, R.id.toolbar_other);
        assertEquals("输入的姓名格式不正确", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.bt_prefect_name_activity_cancel);
        assertEquals("", text(screen, R.id.et_prefect_name_activity_realName));
        type(screen, R.id.et_prefect_name_activity_realName, "王小明");
        click(screen, R.id.toolbar_other);
        assertEquals("姓名添加成功", confirm());
        returnTo(profile, screen);
        assertEquals(Arrays.asList("真实姓名", "王小明"), texts(profile.findViewById(R.string.profile_real_name)));
        assertEquals("王小明", cachedUser().getRealname());
        assertEquals("王小明", me().get("realname").getAsString());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        ProfileActivity profile = openProfile(logIn("13800000016", "secret6"));
        click(profile, R.string.profile_social_bind_phone);
        OldPhoneActivity old = follow(profile, OldPhoneActivity.class);
        type(old, R.id.et_oldphoneactivity_phone, "13800000016");
        click(old, R.id.bt_oldphoneactivity_code);
        waitForToast("验证码已发送，请注意查收");
        // The server keeps each sent code under the key mobile:<number>.
        String code = server.codes.get("mobile:13800000016");
        // Picks a code sure to differ from the real one: 000001 if the real one is 000000, else
        // 000000.
        type(old, R.id.et_oldphoneactivity_code, code.equals("000000") ? "000001" : "000000");
        click(old, R.id.toolbar_other);
        waitForToast("验证码错误");
        type(old, R.id.et_oldphoneactivity_code, code);
        click(old, R.id.toolbar_other);
        NewPhoneActivity next = follow(old, NewPhoneActivity.class);
        type(next, R.id.et_new_phone_activity_phone, "13900000016");
        click(next, R.id.bt_new_phone_activity_code);
        // No toast is checked on this screen, so the test waits for the server to record the code
        // before reading it.
        waitFor(() -> server.codes.containsKey("mobile:13900000016"));
        type(next, R.id.et_new_phone_activity_code, server.codes.get("mobile:13900000016"));
        click(next, R.id.toolbar_other);
        assertEquals("手机号码更换成功", confirm());
        // Results are handed back from the innermost screen outward: the new-phone screen first,
        // then the old-phone screen.
        returnTo(old, next);
        returnTo(profile, old);
        assertEquals(Arrays.asList("手机号", "13900000016"), texts(profile.findViewById(R.string.profile_social_bind_phone)));
        assertEquals("13900000016", cachedUser().getMobile());
        assertEquals("13900000016", me().get("mobile").getAsString());
    }

    /** Runs the main looper for half a second, long enough for a reply from the backend. */
    private static void settle() throws InterruptedException {
        // Fifty passes of 10 ms give about half a second. Each idle runs whatever the backend's
        // reply has posted to the main looper by then.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The user as GET /1.0/me gives it now. */
    private JsonObject me() throws Exception {
        // The user sits under the reply's data member.
        return api("GET", "/1.0/me", token(), null).getAsJsonObject("data");
    }

    private static ProfileActivity openProfile(HomeActivity home) {
        // Tab 3 is the My tab.
        tab(home, 3, MyFragment.class);
        click(home, R.string.my_account_info);
        return follow(home, ProfileActivity.class);
    }

    /** The finished screen hands its result back to the one that started it for result. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have called finish, or the result would not be its final one.
        assertTrue(child.isFinishing());
        returnResult(parent, child);
    }
}
