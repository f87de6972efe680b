/*
 * Shows an AMap map in one of two modes chosen by an intent extra: a single parking pin for a
 * parked car, or a trip's decoded route as a polyline with start and end markers. setUpData reads
 * the mode, onCreate forwards the saved state to the MapView, configures the map's controls and
 * then draws the chosen content. The lifecycle overrides pass each activity event on to the
 * MapView.
 */
package cn.com.fennovel.app.activity;

import android.graphics.Color;
import android.os.Bundle;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.CarPark;
import cn.com.fennovel.app.model.trip.TripItem;
import cn.com.fennovel.app.utils.PolylineDecoder;
import cn.com.fennovel.app.utils.Utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_MAP_PARK;

public class ShowMapActivity extends BaseActivity {
    private MapView mMapView;

    private AMap aMap;

    /**
     * ACTION_MAP_PARK (the default when the extra is missing) shows a parking pin; any other value
     * shows a trip route.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView and action must already be set here, so this relies on super.onCreate having
        // run setUpView and setUpData.
        mMapView.onCreate(savedInstanceState);

        setUpMap();

        if (action == ACTION_MAP_PARK) {
            // The serializable extra must be present; a missing one reaches setUpPark as null.
            CarPark mLastPark =  (CarPark) getIntent().getSerializableExtra("key_car_park");
            setUpPark(mLastPark);
        } else {
            TripItem trip = (TripItem) getIntent().getSerializableExtra("key_car_overlay");
            setUpOverlay(trip);
        }
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_show_map, R.string.trip_map_title);
    }

    @Override
    protected void setUpView() {
        mMapView = (MapView) findViewById(R.id.map);
    }

    @Override
    protected void setUpData() {
        action = getIntent().getIntExtra("key_map_action", ACTION_MAP_PARK);
    }

    private void setUpOverlay(TripItem trip) {
        // 解码后的轨迹点
        List<LatLng> coords = PolylineDecoder.decodePolyline(trip.path);

        // An empty decoded path skips all drawing and camera moves, leaving the map at its default
        // view.
        if (!Utils.isBlank(coords)) {
            PolylineOptions options = new PolylineOptions();

            // One MarkerOptions is reused: it is added with the start icon at index 0 and again
            // with the end icon at the last index, and a one-point path gets only the start marker
            // because of the else-if.
            MarkerOptions marker = new MarkerOptions();
            LatLng location = null;
            for (int i = 0; i < coords.size(); i++) {
                location = coords.get(i);

                if (i == 0) {
                    marker.position(location);
                    marker.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.start_location));
                    aMap.addMarker(marker);
                } else if (i == (coords.size() - 1)) {
                    marker.position(location);
                    marker.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.end_location));
                    aMap.addMarker(marker);
                }

                // Every point, including both ends, goes into the polyline.
                options.add(location);
            }

            Polyline polyline = aMap.addPolyline(options); //在地图上添加线路
            polyline.setWidth(10f);
            polyline.setColor(Color.parseColor("#2cbcd6"));
            polyline.setGeodesic(true);

            // Zoom level by trip length in km, centred on the middle point
            location = coords.get(coords.size() / 2);
            // distance is divided by 1000 and truncated, e.g. "12500" gives 12 (zoom 13), "800"
            // gives 0 (zoom 16), "5000" gives 5 (zoom 14) and "25000" gives 25 (zoom 11).
            int length = (int) (Double.parseDouble(trip.distance) / 1000);
            if (length >= 10 && length <= 20) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13f));
            } else if (length < 1) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            } else if (length < 10) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
            }
            // The zoom is set first and the camera is then centred on the list's middle point,
            // index size/2 (index 3 of 7 points), not the route's geographic centre.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
        }
    }

    private void setUpPark(CarPark mLastPark) {
        // lat and lng are strings; Double.parseDouble throws NumberFormatException if either is
        // not numeric and NullPointerException if either is null.
        double lat = Double.parseDouble(mLastPark.lat);
        double lng = Double.parseDouble(mLastPark.lng);

        LatLng stopPos = new LatLng(lat, lng);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(stopPos);
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.sprite_parking_pin));
        // Clearing first leaves the parking pin as the only overlay.
        aMap.clear();
        aMap.addMarker(markerOption);

        // A fixed close zoom of 18 is applied before centring on the pin.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(stopPos));
    }

    private void setUpMap() {
        // Needs the MapView to have received onCreate, which happens just before this call in
        // onCreate.
        aMap = mMapView.getMap();

        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setScaleControlsEnabled(true);
    }

    /**
     * The MapView only follows the activity lifecycle through these forwarded calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
