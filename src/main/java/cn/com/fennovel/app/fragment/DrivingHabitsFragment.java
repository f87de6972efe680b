/*
 * Shows one week of driving statistics for the user's vehicle next to a small map that marks where
 * the car was last parked. The fragment does not fetch week data itself. onRefresh hands the
 * week's start date to the parent fragment through OnTripOperationListener, and the parent returns
 * the result through setUpTrips, which also stops the refresh spinner. The park position is polled
 * separately: the handler calls setUpParkingMaker, and a fetch with coordinates places a marker
 * through addMakerToAmap. Tapping the map or a daily trip opens ShowMapActivity. The fragment's
 * lifecycle callbacks are forwarded to the MapView, so those calls must stay paired.
 */
package cn.com.fennovel.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.ShowMapActivity;
import cn.com.fennovel.app.api.response.CarParkResponse;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.listener.OnTripOperationListener;
import cn.com.fennovel.app.model.CarPark;
import cn.com.fennovel.app.model.trip.TripItem;
import cn.com.fennovel.app.model.trip.Trips;
import cn.com.fennovel.app.utils.DateUtil;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.CircleBar;
import cn.com.fennovel.app.widgets.trip.DailyTripView;
import cn.com.fennovel.app.widgets.trip.WeeklyScoreView;
import cn.com.fennovel.app.widgets.trip.WeeklyTripView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.Date;

import retrofit.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_MAP_OVERLAY;
import static cn.com.fennovel.app.constant.ConstantValues.ACTION_MAP_PARK;

public class DrivingHabitsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AMap.OnMapClickListener, DailyTripView.OnDailyTripClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MapView mDrivingMapView;
    private AMap    mDrivingMap;

    private NestedScrollView mDrivingScroller;

    private RelativeLayout mDrivingMapLayout;

    private TextView mDrivingLastParkDateLabel;

    private TextView mDrivingLimitLabel;
    private TextView mDrivingAvgLpkmLabel;
    private TextView mDrivingDistanceLabel;
    private TextView mDrivingDurationLabel;
    private TextView mDrivingFuelCostLabel;
    private TextView mNextWeekLabel;
    private TextView mPreWeekLabel;
    private CircleBar mDrivingScoreLabel;
    private TextView  mCurrentDateLabel;

    /**
     * Start of the week on screen. goPre and goNext move it one week at a time, and onRefresh
     * sends it to the parent.
     */
    private Date mCurrentDate;

    private WeeklyTripView  mWeeklyTripView;
    private WeeklyScoreView mDrivingWeeklyScoreView;

    /**
     * Last value passed to setUpTrips, which may be null.
     */
    private Trips trips;

    /**
     * Position of the marker drawn last. addMakerToAmap compares against it to skip redraws, and
     * both fields start at 0.0.
     */
    private double lastLng;
    private double lastLat;

    /**
     * Set only after a fetch returns non-blank coordinates. It stays null until then, which keeps
     * onMapClick from opening the map.
     */
    public CarPark          lastParkLoc;
    /**
     * Any message with what 0 fetches the parking position. A successful fetch queues the next one
     * 30 s later. onPause removes the pending message, drops the fetch in flight and onResume sends
     * a new one. Polling therefore runs only while the fragment is resumed.
     */
    public Handler          handler  = new Handler() {
                                         @Override
                                         public void handleMessage(Message msg) {
                                             super.handleMessage(msg);
                                             setUpParkingMaker();
                                         }
                                     };
    /**
     * Parent fragment that loads week data. It is null after onDetach.
     */
    private OnTripOperationListener listener;
    /**
     * The park fetch in flight, kept so a new fetch or onPause can drop it.
     */
    private Subscription mParkSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be a child of a fragment that implements OnTripOperationListener, or
        // this cast throws ClassCastException. With no parent it is null and refreshes do nothing.
        listener = (OnTripOperationListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driving_habits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrivingMapView = (MapView) view.findViewById(R.id.mDrivingMap);
        // The MapView must get onCreate with the saved state before setUpMap calls getMap.
        mDrivingMapView.onCreate(savedInstanceState);
        setUpMap();

        mDrivingMapLayout = (RelativeLayout) view.findViewById(R.id.mDrivingMapLayout);

        mDrivingLastParkDateLabel = (TextView) view.findViewById(R.id.mDrivingLastParkDateLabel);

        mDrivingLimitLabel = (TextView) view.findViewById(R.id.mDrivingLimitLabel);

        mDrivingAvgLpkmLabel = (TextView) view.findViewById(R.id.mDrivingAvgLpkmLabel);

        mDrivingDistanceLabel = (TextView) view.findViewById(R.id.mDrivingDistanceLabel);

        mDrivingDurationLabel = (TextView) view.findViewById(R.id.mDrivingDurationLabel);

        mDrivingFuelCostLabel = (TextView) view.findViewById(R.id.mDrivingFuelCostLabel);

        mDrivingScoreLabel = (CircleBar) view.findViewById(R.id.mDrivingScoreLabel);
        mDrivingScoreLabel.setOnClickListener(this);

        mPreWeekLabel = (TextView) view.findViewById(R.id.along_text);
        mPreWeekLabel.setOnClickListener(this);

        mNextWeekLabel = (TextView) view.findViewById(R.id.back_text);
        mNextWeekLabel.setOnClickListener(this);

        mCurrentDateLabel = (TextView) view.findViewById(R.id.now_date);

        // The fragment opens on the current week, and the label shows that week's range from
        // DateUtil.
        mCurrentDate = DateUtil.getFirstDayOfWeek();
        mCurrentDateLabel.setText(DateUtil.getWeekDuration(mCurrentDate));

        mDrivingScroller = (NestedScrollView) view.findViewById(R.id.mDrivingScroller);
        mWeeklyTripView = (WeeklyTripView) view.findViewById(R.id.mWeeklyTripView);
        // Scroll offsets are forwarded so the weekly trip view can react to the outer scroller's
        // position.
        mDrivingScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mWeeklyTripView.onScrollChange(scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });

        mDrivingWeeklyScoreView = (WeeklyScoreView) view.findViewById(R.id.mDrivingWeeklyScoreView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the spinner can show
        // while the parent loads the current week.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a listener nothing is requested, and a spinner already started by a caller stays
        // on.
        if (listener != null) {
            listener.onWeekChanged(mCurrentDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mDrivingScoreLabel:
            setUpWeeklyScore();
            break;
        case R.id.along_text:
            goPre();
            break;
        case R.id.back_text:
            goNext();
            break;
        }
    }

    /**
     * Toggles between the score panel and the trip list with its map. When the panel is shown, the
     * scroller is moved back to the top by its own offset (scrollY 240 gives scrollBy(0, -240)). A
     * touch listener that returns true then swallows every touch so the scroller can't move.
     * Clearing that listener restores scrolling.
     */
    private void setUpWeeklyScore() {
        if (mDrivingWeeklyScoreView.getVisibility() == View.GONE) {
            mDrivingWeeklyScoreView.setVisibility(View.VISIBLE);
            mDrivingScroller.scrollBy(0, -mDrivingScroller.getScrollY());
            mDrivingScroller.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mWeeklyTripView.setVisibility(View.GONE);
            mDrivingMapLayout.setVisibility(View.GONE);
        } else {
            mDrivingScroller.setOnTouchListener(null);
            mDrivingMapLayout.setVisibility(View.VISIBLE);
            mWeeklyTripView.setVisibility(View.VISIBLE);
            mDrivingWeeklyScoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves one week later and reloads. When DateUtil returns the fixed text compared below, the
     * next-week button is disabled, so navigation can't go past that week.
     */
    private void goNext() {
        mCurrentDate = DateUtil.getNextWeek(mCurrentDate);
        String desc = DateUtil.getWeekDuration(mCurrentDate);
        mCurrentDateLabel.setText(desc);
        if ("\u672c\u5468".equals(desc)) {
            mNextWeekLabel.setEnabled(false);
        } else {
            mNextWeekLabel.setEnabled(true);
        }
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Going back always leaves a later week to return to, so the next-week button is re-enabled
     * unconditionally.
     */
    private void goPre() {
        mCurrentDate = DateUtil.getPreWeek(mCurrentDate);
        mCurrentDateLabel.setText(DateUtil.getWeekDuration(mCurrentDate));
        mNextWeekLabel.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Called by the parent with a week's data. The spinner stops first, even when trips is null.
     * Summary labels and the daily list are filled independently, so a missing part leaves its
     * views showing earlier values.
     */
    public void setUpTrips(Trips trips) {
        mSwipeRefreshLayout.setRefreshing(false);
        this.trips = trips;
        if (trips != null) {
            if (trips.summary != null) {
                mDrivingDistanceLabel.setText(String.valueOf(trips.summary.distance));
                mDrivingAvgLpkmLabel.setText(String.valueOf(trips.summary.avg_lpkm));
                mDrivingDurationLabel.setText(trips.summary.duration);
                mDrivingFuelCostLabel.setText(String.valueOf(trips.summary.fuel_cost));
                // The bar uses 3.6 degrees per point: a score of 100 gives 360 and a score of 75
                // gives 270.
                mDrivingScoreLabel.setSweepAngle(3.6F * trips.summary.avg_score);
                mDrivingScoreLabel.setText(String.valueOf(trips.summary.avg_score));
            }
            if (trips.trips != null) {
                mWeeklyTripView.setUpData(trips.trips, this);
            }
        }
        // The score view gets the value even when it is null.
        mDrivingWeeklyScoreView.setUpData(trips);
    }

    /**
     * Drops the pending poll and fetches at once. setUpParkingMaker also drops any fetch still
     * running for the previous car. The week is then reloaded for the new car.
     */
    public void onCarChanged() {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Zoom and scroll are disabled so the map acts as a fixed preview. Taps go to onMapClick.
     */
    public void setUpMap() {
        mDrivingMap = mDrivingMapView.getMap();
        UiSettings uiSettings = mDrivingMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER);
        mDrivingMap.setOnMapClickListener(this);
    }

    public void addMakerToAmap(double lat, double lon, int bgId) {
        // Exact comparison, so the map is redrawn only when the position changes. Because the
        // fields start at 0.0, a first position of exactly 0,0 is not drawn.
        if (lastLat != lat || lastLng != lon) {
            lastLat = lat;
            lastLng = lon;
            LatLng stopPos = new LatLng(lat, lon);
            mDrivingMap.setMapType(AMap.MAP_TYPE_NORMAL);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(stopPos);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(bgId));
            // Clearing before adding keeps a single marker on the map.
            mDrivingMap.clear();
            mDrivingMap.addMarker(markerOption);
            // Zoom level 18 is applied first, then the camera is centred on the stop.
            mDrivingMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            mDrivingMap.moveCamera(CameraUpdateFactory.changeLatLng(stopPos));
            // Reads lastParkLoc.time, so the caller must set lastParkLoc before calling, as
            // setUpParkingMaker does.
            mDrivingLastParkDateLabel.setText("最后停车时间:\n" + DateUtil.format("yyyy-MM-dd HH:mm:ss", new Date(lastParkLoc.time)));
        }
    }

    public void setUpParkingMaker() {
        // A fetch still in flight is dropped, so only one polling chain runs.
        if (mParkSubscription != null) {
            mParkSubscription.unsubscribe();
        }
        String token = PubCache.getInstance().getToken();
        String carId = PubCache.getInstance().getUser().getVehicle_id();
        // A blank vehicle id or "0" sends no request, so no further poll is scheduled either.
        if (!Utils.isBlank(carId) && !"0".equals(carId)) {
            Observable<Response<CarParkResponse>> request = getApiService().getCarLoc(token, carId);
            mParkSubscription = request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<CarParkResponse>>() {
                @Override
                public void call(Response<CarParkResponse> response) {
                    if (response.isSuccess()) {
                        CarPark park = response.body().getData();
                        // Returning here schedules no next poll, so polling stops until onResume
                        // or onCarChanged sends a new message.
                        if (park == null || Utils.isBlank(park.lng, park.lat)) {
                            return;
                        }
                        lastParkLoc = park;
                        // Double.parseDouble throws on text that isn't numeric.
                        double lng = Double.parseDouble(park.lng);
                        double lat = Double.parseDouble(park.lat);
                        addMakerToAmap(lat, lng, R.drawable.sprite_parking_pin);
                        // The next poll is queued only after a successful fetch with coordinates.
                        handler.sendEmptyMessageDelayed(0, 30 * 1000);
                    } else {
                        // Error responses also end the polling chain.
                        handleErrorMessage(response.errorBody());
                    }
                }
            }, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mDrivingMapView.onResume();
        // Each resume fetches the position immediately, which also restarts polling.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDrivingMapView.onPause();
        handler.removeMessages(0);
        if (mParkSubscription != null) {
            mParkSubscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDrivingMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the MapView together with the fragment's view, which matches the onCreate call in
        // onViewCreated.
        mDrivingMapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Taps do nothing until a park position has been received.
        if (lastParkLoc != null) {
            Intent intentMap = new Intent(getActivity(), ShowMapActivity.class);
            intentMap.putExtra("key_map_action", ACTION_MAP_PARK);
            intentMap.putExtra("key_car_park", lastParkLoc);
            startActivity(intentMap);
        }
    }

    /**
     * Opens the tapped day's trip as an overlay on the full map screen.
     */
    @Override
    public void onDailyTripClick(TripItem trip) {
        Intent intentMap = new Intent(getActivity(), ShowMapActivity.class);
        intentMap.putExtra("key_map_action", ACTION_MAP_OVERLAY);
        intentMap.putExtra("key_car_overlay", trip);
        startActivity(intentMap);
    }
}
