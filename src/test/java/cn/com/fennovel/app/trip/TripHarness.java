package cn.com.fennovel.app.trip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.TripFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Base of the trip and evaluation tests: a user whose default car has the box 861234567890123
 * bound, the Trip tab's pages, what a view draws, and what the app puts on the 3D map (which
 * loads under Robolectric but keeps nothing without its native engine).
 */
@Config(shadows = TripHarness.ShadowAMap.class, instrumentedPackages = "com.amap.api.maps.")
public abstract class TripHarness extends Harness {

    @Before
    public void clearMap() {
        ShadowAMap.markers.clear();
        ShadowAMap.lines.clear();
        ShadowAMap.zooms.clear();
    }

    /**
     * Logs in, adds a car, activates and binds the box to it and makes it the default car (as the
     * car picker does, by the profile), then starts Home again, which fetches the user; returns the
     * car id once the app holds it.
     */
    public String withBox(String mobile) throws Exception {
        logIn(mobile, "secret1");
        String token = PubCache.getInstance().getToken();
        api("POST", "/1.0/cars", token, "{\"license_no\":\"京A12345\"}");
        String car = api("GET", "/1.0/cars", token, null).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("car_id").getAsString();
        String device = api("POST", "/1.0/devices", token, "{\"imei\":\"861234567890123\",\"code\":\"A1B2C3\"}")
                .getAsJsonObject("data").get("device_id").getAsString();
        api("PUT", "/1.0/cars/" + car + "/bind", token, "{\"device_id\":\"" + device + "\",\"model_id\":\"\"}");
        api("PUT", "/1.0/user/profile", token, "{\"vehicle_id\":\"" + car + "\"}");
        launch(HomeActivity.class);
        waitFor(() -> car.equals(PubCache.getInstance().getUser().getVehicle_id()));
        return car;
    }

    /** The Trip tab's page in this frame once its first load is over. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(HomeActivity home, int frame) {
        waitFor(() -> {
            Fragment trip = home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame);
            return trip instanceof TripFragment && trip.getChildFragmentManager().findFragmentById(frame) != null
                    && trip.getChildFragmentManager().findFragmentById(frame).getView() != null;
        });
        T page = (T) home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame).getChildFragmentManager()
                .findFragmentById(frame);
        settle(page);
        return page;
    }

    /** Waits until the page's refresh (its week's reply) is over. */
    public static void settle(Fragment page) {
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.mSwipeRefreshLayout);
        waitFor(() -> !refresh.isRefreshing());
    }

    /** A private field of an app object, where the code keeps what it shows. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** What a view draws on a 1000 x 600 canvas: its texts, its rects' colours and widths, its arc. */
    public static class Drawn extends Canvas {
        public final List<String> texts = new ArrayList<>();
        public final List<Integer> colors = new ArrayList<>();
        public final List<Float> widths = new ArrayList<>();
        public float sweep;

        public Drawn(View v) {
            super(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
            v.layout(0, 0, 1000, 600);
            v.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            colors.add(paint.getColor());
            widths.add(right - left);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            this.sweep = sweep;
        }
    }

    /** Keeps what the app puts on a 3D map: marker places, polylines, zoom levels. */
    @Implements(value = AMap.class, isInAndroidSdk = false)
    public static class ShadowAMap {
        public static final List<LatLng> markers = new ArrayList<>();
        public static final List<Polyline> lines = new ArrayList<>();
        public static final List<Float> zooms = new ArrayList<>();

        @RealObject
        private AMap real;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            markers.add(options.getPosition());
            return reflector(MapReflector.class, real).addMarker(options);
        }

        @Implementation
        protected Polyline addPolyline(PolylineOptions options) {
            Polyline line = reflector(MapReflector.class, real).addPolyline(options);
            lines.add(line);
            return line;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            if (update.getCameraUpdateFactoryDelegate().zoom > 0) {
                zooms.add(update.getCameraUpdateFactoryDelegate().zoom);
            }
            reflector(MapReflector.class, real).moveCamera(update);
        }
    }

    @ForType(AMap.class)
    interface MapReflector {
        @Direct
        Marker addMarker(MarkerOptions options);

        @Direct
        Polyline addPolyline(PolylineOptions options);

        @Direct
        void moveCamera(CameraUpdate update);
    }
}
