package cn.com.fennovel.app.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
     * MediaStore as the pickers leave it: a scanned file (Android hands the camera the content Uri
     * of the app's file:// output) or a picked image is item 7, a JPEG kept in that file.
     */
    public static class Media extends ContentProvider {
        static final Uri ITEM = Uri.parse("content://media/external/images/media/7");
        static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ITEM);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private JsonObject info() throws Exception {
        return api("GET", "/1.0/me", PubCache.getInstance().getToken(), null).getAsJsonObject("data")
                .getAsJsonObject("userinfo");
    }

    private SupplementaryInformationactivity supplementary() {
        Robolectric.setupContentProvider(Media.class, "media");
        SupplementaryInformationactivity info = launch(SupplementaryInformationactivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    private static void choose(int item) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** Writes a real JPEG there and returns its bytes. */
    private static byte[] photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** After a fresh Home (me), the screen shows the image from the server's URL; a tap opens it. */
    private void shownBack(String url, int image) {
        launch(HomeActivity.class);
        waitFor(() -> url.equals(PubCache.getInstance().getUser().getUserinfo().getDriving_license())
                || url.equals(PubCache.getInstance().getUser().getUserinfo().getCredit()));
        SupplementaryInformationactivity again = supplementary();
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(url));
        click(again, image);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDetailDialog);
    }

    @Test
    public void evaluationRadar() throws Exception {
        String car = withBox("13900000011");
        api("PUT", "/1.0/user/profile", PubCache.getInstance().getToken(), "{\"realname\":\"张三\"}");
        RewardEvaluationActivity evaluation = launch(RewardEvaluationActivity.class);
        float[] values = field(evaluation.findViewById(R.id.rv_rewardevaluationactivity_show), "values");
        waitFor(() -> values[0] > 0);
        JsonObject scores = api("GET", "/1.0/cars/" + car + "/assess", PubCache.getInstance().getToken(), null)
                .getAsJsonObject("data");
        String[] keys = {"identity", "driving_routine", "driving_mileage", "driving_habit", "driving_experience"};
        for (int i = 0; i < 5; i++) {
            assertEquals(Integer.parseInt(scores.get(keys[i]).getAsString()) / 100f, values[i], 1e-6);
            assertTrue(values[i] > 0);
        }
        // 20, and 7 for the real name given
        assertEquals(0.27f, values[0], 1e-6);

        click(evaluation, R.id.mEvaluationTipsImg);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(texts(tips.getWindow().getDecorView()).contains("奖励车险评估说明"));
        tips.findViewById(R.id.bt_rewardevaluationactivity_know).performClick();
        assertFalse(tips.isShowing());

        click(evaluation, R.id.bt_rewardevaluationactivity_add);
        SupplementaryInformationactivity info = follow(evaluation, SupplementaryInformationactivity.class);
        assertEquals("[家庭, 驾驶, 信用, 工作]", texts(info.findViewById(R.id.tabLayout)).toString());
        assertEquals(4, ((TabLayout) info.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void familyStatus() throws Exception {
        logIn("13900000012", "secret1");
        View root = supplementary().getWindow().getDecorView();
        row(root, "婚姻状况").performClick();
        choose(1);
        waitForToast("保存成功");
        row(root, "子女状况").performClick();
        choose(2);
        waitFor(() -> "两个子女".equals(PubCache.getInstance().getUser().getUserinfo().getChildren()));
        assertEquals("已婚", PubCache.getInstance().getUser().getUserinfo().getMarriage_status());
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("已婚", "两个子女")));
        assertEquals("已婚", info().get("marriage_status").getAsString());
        assertEquals("两个子女", info().get("children").getAsString());
    }

    @Test
    public void drivingLicencePhoto() throws Exception {
        logIn("13900000013", "secret1");
        SupplementaryInformationactivity info = supplementary();
        click(info, R.id.mDriveUploadImg);
        choose(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Media.ITEM, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        byte[] jpeg = photo(new File(Media.path));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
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
        Media.path = new File(System.getProperty("java.io.tmpdir"), "gallery/credit.jpg").getPath();
        byte[] jpeg = photo(new File(Media.path));
        click(info, R.id.mCreditUploadImg);
        choose(1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Media.ITEM));
        waitForToast("保存成功");
        String url = info().get("credit").getAsString();
        assertTrue(url, url.startsWith("http://"));
        assertArrayEquals(jpeg, download(url));
        shownBack(url, R.id.mCreditUploadImg);
    }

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
        api("PUT", "/1.0/user/moreinfo", PubCache.getInstance().getToken(), "{\"job_title\":\"工程师\",\"school\":\"清华大学\"}");
        launch(HomeActivity.class);
        waitFor(() -> "工程师".equals(PubCache.getInstance().getUser().getUserinfo().getJob_title()));
        SupplementaryInformationactivity info = supplementary();
        View root = info.getWindow().getDecorView();
        View submit = info.findViewById(R.id.mWorkSubmitBtn);
        assertFalse(submit.isEnabled());
        edit(root, "担任职务").setText("经理");
        assertTrue(submit.isEnabled());
        edit(root, "担任职务").setText("工程师");
        assertFalse(submit.isEnabled());
        row(root, "单位性质").performClick();
        choose(4);
        edit(root, "单位名称").setText("星河科技");
        assertTrue(submit.isEnabled());
        // changed elsewhere meanwhile: the form, which still holds 清华大学, must not send it back
        api("PUT", "/1.0/user/moreinfo", PubCache.getInstance().getToken(), "{\"school\":\"北京大学\"}");
        submit.performClick();
        waitForToast("保存成功");
        JsonObject kept = info();
        assertEquals("[民营企业, 星河科技, 工程师, 北京大学]", "[" + kept.get("company_type").getAsString() + ", "
                + kept.get("company_name").getAsString() + ", " + kept.get("job_title").getAsString() + ", "
                + kept.get("school").getAsString() + "]");
        assertEquals("星河科技", PubCache.getInstance().getUser().getUserinfo().getCompany_name());
        assertFalse(submit.isEnabled());
    }
}
