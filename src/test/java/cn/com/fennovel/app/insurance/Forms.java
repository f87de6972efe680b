package cn.com.fennovel.app.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the insurance and outage screens: their rows, lists, dialogs and photo pickers. */
public abstract class Forms extends Harness {

    /** Types into the editor row with this row id (rows take their label's string id). */
    public static void fill(Activity a, int rowId, String text) {
        ((EditText) a.findViewById(rowId).findViewById(R.id.mWidgetRowEdt)).setText(text);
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

    static TextView find(View view, String text) {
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

    /** Picks item i of the dialog the screen has just shown. */
    public static void pickItem(int i) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(i);
    }

    /** Picks the tab (0 home .. 3 my) as a user would and returns the view of its fragment. */
    public static View tab(HomeActivity home, int i, Class<? extends Fragment> cls) {
        ((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildAt(i).performClick();
        waitFor(() -> cls.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame))
                && home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame).getView() != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame).getView();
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

    @Before
    public void mediaStore() {
        MediaStoreStandIn.files.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Answers the photo request the screen has just made as the device app would, with a JPEG
     * it writes: the camera where it was asked to (EXTRA_OUTPUT), the gallery as one of its images.
     */
    public static void answerPhoto(Activity a) throws Exception {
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
    }

    /** Hands the result the picker screen finished with back to the screen that opened it. */
    public static void returnResult(Activity from, Activity picker) {
        waitFor(picker::isFinishing);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }
}
