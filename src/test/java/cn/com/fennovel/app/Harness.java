package cn.com.fennovel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.log.WelcomeActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in backend in-process on a loopback port, the app pointed at it,
 * and the screens driven as Robolectric runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = new BackendServer();
        System.setProperty("fennovel.endpoint", server.start());
    }

    @Before
    public void setUpMediaStore() {
        MediaStoreStandIn.files.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls the backend as the app would, for what a job needs before it starts (an account, a car);
     * token is the app's "Bearer ..." value or null. Returns the reply, failures included.
     */
    public JsonObject api(String method, String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers an account on the backend as the app does (a code, then the account); returns the reply. */
    public JsonObject register(String mobile, String password) throws IOException {
        api("POST", "/1.0/send/register", null, "{\"mobile\":\"" + mobile + "\"}");
        return api("POST", "/1.0/register", null, "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password
                + "\",\"code\":\"" + server.codes.get("register:" + mobile) + "\"}");
    }

    /** Registers an account on the backend, then logs in through the launcher and the login screen. */
    public HomeActivity logIn(String mobile, String password) throws Exception {
        register(mobile, password);
        Activity login = startApp();
        type(login, R.id.et_loginactivity_phone, mobile);
        type(login, R.id.et_loginactivity_secret, password);
        click(login, R.id.bt_loginactivity_sure);
        return follow(login, HomeActivity.class);
    }

    /** Buys the outage cover for the user logged in, as the app does: a code for the phone, then the order. */
    public void buyOutageCover(String name, String mobile, String plate) throws IOException {
        api("POST", "/1.0/send/entrapments", token(), "{\"mobile\":\"" + mobile + "\"}");
        api("POST", "/1.0/entrapments", token(), "{\"name\":\"" + name + "\",\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.codes.get("entrapments:" + mobile) + "\",\"license_no\":\"" + plate + "\"}");
    }

    /** Starts the app as Android does: the launcher, then the screen it opens. */
    public static Activity startApp() throws ClassNotFoundException {
        Activity welcome = launch(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen that activity starts next and launches it as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /** Like follow, but keeps the controller, for a screen the test takes through its lifecycle. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Hands the result the picker screen finished with back to the screen that opened it. */
    public static void returnResult(Activity from, Activity picker) {
        waitFor(picker::isFinishing);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Taps the row with this text in the picker screen the form opened, and hands the pick back. */
    public static void pick(Activity form, Class<? extends Activity> picker, String text) {
        Activity screen = follow(form, picker);
        tapText(screen, text);
        returnResult(form, screen);
    }

    /** Picks the tab (0 home .. 3 my) as a user would and returns the view of its fragment. */
    public static View tab(HomeActivity home, int index, Class<? extends Fragment> fragment) {
        ((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildAt(index).performClick();
        waitFor(() -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame))
                && home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame).getView() != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame).getView();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the editor row with this row id (rows take their label's string id). */
    public static void fill(Activity a, int rowId, String text) {
        ((EditText) a.findViewById(rowId).findViewById(R.id.mWidgetRowEdt)).setText(text);
    }

    /** Taps the view with this id; a row of a row form has its row id as view id. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until a visible text under the view equals this, then taps it (or its clickable parent). */
    public static void tapText(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    /** The visible TextView under the view that shows this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a text to show on the screen. */
    public static void waitForText(Activity a, String text) {
        waitFor(() -> texts(a).contains(text));
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks item i of the dialog the screen has just shown. */
    public static void pickItem(int i) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(i);
    }

    /** Waits for the dialog a screen shows on success, taps its button and answers its message. */
    public static String confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The user the app holds. */
    public static User cachedUser() {
        return PubCache.getInstance().getUser();
    }

    /** The app's "Bearer ..." token. */
    public static String token() {
        return PubCache.getInstance().getToken();
    }

    /** The bytes served at this URL. */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * The device's media store, as far as the camera and the gallery need it: scanning a file
     * (what Android does with a file:// camera output for old apps) gives it a content Uri, and a
     * content Uri has a type and a _data path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Map<Uri, File> files = new HashMap<>();

        static Uri add(File file) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, file);
            return uri;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return files.containsKey(uri) ? "image/jpeg" : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get(uri).getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    /**
     * Answers the photo request the screen has just made as the device app would, with a JPEG
     * it writes: the camera where it was asked to (EXTRA_OUTPUT), the gallery as one of its images.
     * Returns the JPEG's bytes.
     */
    public static byte[] answerPhoto(Activity a) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(asked.intent, shadowOf(a).getNextStartedActivity());
        Intent data = null;
        File file;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            file = MediaStoreStandIn.files.get((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
            file = new File(a.getExternalFilesDir(null), "DCIM/" + System.nanoTime() + ".jpg");
            data = new Intent().setData(MediaStoreStandIn.add(file));
        }
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff8800);
        ImageIO.write(image, "jpg", file);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return Files.readAllBytes(file.toPath());
    }
}
