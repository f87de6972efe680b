/*
 * These tests run the reward-evaluation and supplementary-information screens against the test
 * server reached through api, and check that what the app shows and caches in PubCache matches
 * what the server stores. A test logs in, or calls withBox when it needs a default car with a
 * bound box. It then drives the screens by clicks and list picks, waits for the "保存成功" toast, and
 * reads the user back from the server through info(). The photo tests answer the camera or gallery
 * request with a JPEG and compare its bytes with what the stored URL serves. shownBack then checks
 * that the image comes back after Home fetches the user again.
 */
package cn.com.fennovel.app.trip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.RewardEvaluationActivity;
import cn.com.fennovel.app.activity.SupplementaryInformationactivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.dialog.ImageDetailDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationTest extends TripHarness {

    /**
     * Reads the user straight from the server with the cached token, so assertions see what was
     * stored rather than what the app cached; returns data.userinfo.
     */
    private JsonObject info() throws Exception {
        return api("GET", "/1.0/me", PubCache.getInstance().getToken(), null).getAsJsonObject("data")
                .getAsJsonObject("userinfo");
    }

    private SupplementaryInformationactivity supplementary() {
        SupplementaryInformationactivity info = launch(SupplementaryInformationactivity.class);
        // Idling the main looper runs the work queued during launch, so the tabs and rows exist
        // before a test taps them.
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /** After a fresh Home (me), the screen shows the image from the server's URL; a tap opens it. */
    private void shownBack(String url, int image) {
        launch(HomeActivity.class);
        // The URL may sit in either image field. Waiting on PubCache makes sure Home has fetched
        // the user again before the supplementary screen reads it; otherwise the screen would
        // still show the old value.
        waitFor(() -> url.equals(PubCache.getInstance().getUser().getUserinfo().getDriving_license())
                || url.equals(PubCache.getInstance().getUser().getUserinfo().getCredit()));
        SupplementaryInformationactivity again = supplementary();
        // The image counts as shown once a key in ImageLoader's memory cache contains the URL. The
        // key list is joined into one string, so a key with extra text around the URL still
        // matches.
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(url));
        click(again, image);
        // With an image already set, the tap must open ImageDetailDialog rather than the upload
        // picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDetailDialog);
    }

    @Test
    public void evaluationRadar() throws Exception {
        // withBox returns the id of the default car, which the assess request below needs.
        String car = withBox("13900000011");
        api("PUT", "/1.0/user/profile", PubCache.getInstance().getToken(), "{\"realname\":\"张三\"}");
        RewardEvaluationActivity evaluation = launch(RewardEvaluationActivity.class);
        // field returns the array the radar view holds, not a copy, so the wait below sees it
        // change only if the view fills this same array in place.
        float[] values = field(evaluation.findViewById(R.id.rv_rewardevaluationactivity_show), "values");
        waitFor(() -> values[0] > 0);
        JsonObject scores = api("GET", "/1.0/cars/" + car + "/assess", PubCache.getInstance().getToken(), null)
                .getAsJsonObject("data");
        String[] keys = {"identity", "driving_routine", "driving_mileage", "driving_habit", "driving_experience"};
        for (int i = 0; i < 5; i++) {
            // Each server score is a whole-number string on a 0 to 100 scale, and the radar holds
            // it as a fraction: for example "27" becomes 27 / 100f = 0.27. The order of keys must
            // match the radar's axis order.
            assertEquals(Integer.parseInt(scores.get(keys[i]).getAsString()) / 100f, values[i], 1e-6);
            assertTrue(values[i] > 0);
        }
        // 20, and 7 for the real name given
        assertEquals(0.27f, values[0], 1e-6);

        click(evaluation, R.id.mEvaluationTipsImg);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips dialog is the latest dialog Robolectric saw, and it is recognised by its
        // heading text.
        assertTrue(texts(tips.getWindow().getDecorView()).contains("奖励车险评估说明"));
        tips.findViewById(R.id.bt_rewardevaluationactivity_know).performClick();
        assertFalse(tips.isShowing());

        // The add button must open the supplementary screen, whose tabs are read in order.
        click(evaluation, R.id.bt_rewardevaluationactivity_add);
        SupplementaryInformationactivity info = follow(evaluation, SupplementaryInformationactivity.class);
        assertEquals("[家庭, 驾驶, 信用, 工作]", texts(info.findViewById(R.id.tabLayout)).toString());
        assertEquals(4, ((TabLayout) info.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void familyStatus() throws Exception {
        logIn("13900000012", "secret1");
        View root = supplementary().getWindow().getDecorView();
        // tapText opens the list for the marriage row. pickItem(1) chooses the second entry, which
        // the checks below expect to be 已婚.
        tapText(root, "婚姻状况");
        pickItem(1);
        // Waiting for the toast lets the first save finish before the second row is touched.
        waitForToast("保存成功");
        tapText(root, "子女状况");
        pickItem(2);
        // pickItem(2) is expected to be 两个子女. The cache holding it marks the second save as done.
        waitFor(() -> "两个子女".equals(PubCache.getInstance().getUser().getUserinfo().getChildren()));
        assertEquals("已婚", PubCache.getInstance().getUser().getUserinfo().getMarriage_status());
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("已婚", "两个子女")));
        // Reading back from the server proves both values were stored, not only cached.
        assertEquals("已婚", info().get("marriage_status").getAsString());
        assertEquals("两个子女", info().get("children").getAsString());
    }

    @Test
    public void drivingLicencePhoto() throws Exception {
        logIn("13900000013", "secret1");
        SupplementaryInformationactivity info = supplementary();
        click(info, R.id.mDriveUploadImg);
        // Item 0 of the picker is the camera; the intent's action below confirms it.
        pickItem(0);
        Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's destination is a MediaStore content URI. answerPhoto must be able to write
        // there.
        assertEquals(Uri.parse("content://media/external/images/media/1"),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // answerPhoto returns the bytes it supplied. The server must serve exactly these at the
        // stored URL.
        byte[] jpeg = answerPhoto(info);
        waitForToast("保存成功");
        String url = info().get("driving_license").getAsString();
        assertTrue(url, url.startsWith("http://"));
        assertArrayEquals(jpeg, download(url));
        shownBack(url, R.id.mDriveUploadImg);
    }

    @Test
    public void creditImage() throws Exception {
        logIn("13900000014", "secret1");
        SupplementaryInformationactivity info = supplementary();
        click(info, R.id.mCreditUploadImg);
        // Item 1 of the picker is the gallery, confirmed by ACTION_GET_CONTENT.
        pickItem(1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
        byte[] jpeg = answerPhoto(info);
        waitForToast("保存成功");
        String url = info().get("credit").getAsString();
        assertTrue(url, url.startsWith("http://"));
        assertArrayEquals(jpeg, download(url));
        shownBack(url, R.id.mCreditUploadImg);

        // An image the server gives over https opens from that address, not as a local file.
        String secure = url.replace("http://", "https://");
        // Edits the test server's stored record directly, taking the first user in its map, so the
        // next fetch returns an https address.
        server.users.values().iterator().next().getAsJsonObject("userinfo").addProperty("credit", secure);
        launch(HomeActivity.class);
        waitFor(() -> secure.equals(PubCache.getInstance().getUser().getUserinfo().getCredit()));
        click(supplementary(), R.id.mCreditUploadImg);
        // getLoadingUriForView gives the URI ImageLoader was asked to load into the detail image.
        // startsWith allows extra text after the address.
        String shown = ImageLoader.getInstance().getLoadingUriForView(
                (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.mDetailImg));
        assertTrue(shown, shown.startsWith(secure));
    }

    @Test
    public void cameraAnswersAfterTheScreenIsRecreated() throws Exception {
        logIn("13900000016", "secret1");
        // The controller is kept so the same screen can be recreated inside the loop.
        ActivityController<SupplementaryInformationactivity> screen =
                Robolectric.buildActivity(SupplementaryInformationactivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The same camera round trip runs for both images, so each must keep its own pending
        // request across recreation.
        for (int image : new int[]{R.id.mDriveUploadImg, R.id.mCreditUploadImg}) {
            click(screen.get(), image);
            pickItem(0);
            // getNext rather than peek removes the request, so the next pass sees only its own.
            ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
            // the camera takes the photo while the system kills and recreates the app's screen
            Cursor photo = screen.get().getContentResolver().query(
                    (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
            photo.moveToFirst();
            File file = new File(photo.getString(0));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
            // recreate destroys and rebuilds the activity. The result then reaches the new
            // instance, which must still know the photo's path and which image it is for.
            screen.recreate();
            // Clears the previous pass's save toast, so the wait below needs this pass's own save.
            ShadowToast.reset();
            shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
            waitForToast("保存成功");
        }
        assertTrue(info().get("driving_license").getAsString().startsWith("http://"));
        assertTrue(info().get("credit").getAsString().startsWith("http://"));
    }

    @Test
    public void withoutExtraInfo() throws Exception {
        logIn("13900000017", "secret1");
        // Dropping the cached userinfo covers a user with no extra info yet; the save must still
        // leave a userinfo in the cache, as read below.
        PubCache.getInstance().getUser().setUserinfo(null);
        View root = supplementary().getWindow().getDecorView();
        tapText(root, "婚姻状况");
        pickItem(1);
        waitForToast("保存成功");
        assertEquals("已婚", PubCache.getInstance().getUser().getUserinfo().getMarriage_status());
    }

    /**
     * Starts at the view showing the label and walks up its parents until one contains
     * mWidgetRowEdt, then returns that row's field. The label must therefore sit inside a row that
     * has the field.
     */
    private static EditText edit(View root, String label) {
        View v = find(root, label);
        while (v.findViewById(R.id.mWidgetRowEdt) == null) {
            v = (View) v.getParent();
        }
        return (EditText) v.findViewById(R.id.mWidgetRowEdt);
    }

    @Test
    public void workAndEducation() throws Exception {
        logIn("13900000015", "secret1");
        // Seeds job title and school on the server, then relaunches Home so the app caches them
        // before the form loads.
        api("PUT", "/1.0/user/moreinfo", PubCache.getInstance().getToken(), "{\"job_title\":\"工程师\",\"school\":\"清华大学\"}");
        launch(HomeActivity.class);
        waitFor(() -> "工程师".equals(PubCache.getInstance().getUser().getUserinfo().getJob_title()));
        SupplementaryInformationactivity info = supplementary();
        View root = info.getWindow().getDecorView();
        View submit = info.findViewById(R.id.mWorkSubmitBtn);
        // Submit is enabled only while the form differs from the cached values: typing 经理 enables
        // it, and restoring 工程师 disables it again.
        assertFalse(submit.isEnabled());
        edit(root, "担任职务").setText("经理");
        assertTrue(submit.isEnabled());
        edit(root, "担任职务").setText("工程师");
        assertFalse(submit.isEnabled());
        tapText(root, "单位性质");
        // pickItem(4) is expected to be 民营企业, as the final check shows.
        pickItem(4);
        edit(root, "单位名称").setText("星河科技");
        assertTrue(submit.isEnabled());
        // changed elsewhere meanwhile: the form, which still holds 清华大学, must not send it back
        api("PUT", "/1.0/user/moreinfo", PubCache.getInstance().getToken(), "{\"school\":\"北京大学\"}");
        submit.performClick();
        waitForToast("保存成功");
        JsonObject kept = info();
        // The joined string holds company type, company name, job title and school, in that order.
        // The school must be the value written by the second call.
        assertEquals("[民营企业, 星河科技, 工程师, 北京大学]", "[" + kept.get("company_type").getAsString() + ", "
                + kept.get("company_name").getAsString() + ", " + kept.get("job_title").getAsString() + ", "
                + kept.get("school").getAsString() + "]");
        assertEquals("星河科技", PubCache.getInstance().getUser().getUserinfo().getCompany_name());
        // After the save the form matches the cache again, so submit is disabled once more.
        assertFalse(submit.isEnabled());
    }
}
