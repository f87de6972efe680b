/*
 * These tests drive the Trip tab's driving-habits and income pages and the Home summary against
 * the test server. Where numbers depend on today's date, the expected values are computed from the
 * server's weekly replies. Most tests set up a user with withBox, launch Home, switch to tab 1 and
 * get each page through page(), which waits for its first load and then settles it. Drawn captures
 * what the custom views paint, and ShadowAMap records markers, polylines and zooms on the 3D map.
 * hold and answer reroute RxJava's new-thread scheduler into the held list, so queued requests run
 * one by one in a chosen order, and stopHolding clears that hook after each test.
 */
package cn.com.fennovel.app.trip;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.RewardEvaluationActivity;
import cn.com.fennovel.app.activity.ShowMapActivity;
import cn.com.fennovel.app.dao.CarScoreDao;
import cn.com.fennovel.app.fragment.DrivingHabitsFragment;
import cn.com.fennovel.app.fragment.HomeFragment;
import cn.com.fennovel.app.fragment.TripFragment;
import cn.com.fennovel.app.fragment.VehicleIncomeFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.score.Score;
import cn.com.fennovel.app.model.score.WeekDay;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.view.NumberProgressBar;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripsTest extends TripHarness {

    /**
     * Formats dates as yyyy-MM-dd, the form used in the weekly request path and in the created_at
     * values compared below.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** The Monday n weeks back, as the app asks for it. */
    private static String monday(int weeksBack) {
        // Makes Monday the week start, moves to this week's Monday, then steps back seven days per
        // week. For example, on a Wednesday weeksBack 1 gives the Monday nine days earlier; on a
        // Sunday weeksBack 0 gives the Monday six days earlier.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.DAY_OF_MONTH, -7 * weeksBack);
        return DAY.format(cal.getTime());
    }

    /**
     * Returns the week's data object, whose trips, scores and summary members the tests read.
     */
    private JsonObject week(String car, int weeksBack) throws Exception {
        return api("GET", "/1.0/trips/cars/" + car + "/weekly/" + monday(weeksBack), PubCache.getInstance().getToken(),
                null).getAsJsonObject("data");
    }

    /** Requests the app starts while holding wait here, each until answer lets it through. */
    private final List<Runnable> held = new ArrayList<>();

    /**
     * With on, each new-thread scheduler becomes an executor whose execute only appends the task
     * to held, so nothing runs until answer. With off, the default scheduler applies to requests
     * started afterwards.
     */
    private void hold(boolean on) {
        if (on) {
            RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.from(held::add));
        } else {
            RxJavaHooks.setOnNewThreadScheduler(null);
        }
    }

    /**
     * Runs the i-th held task on its own thread and joins it, then idles the main looper so the
     * results it posted reach the views. The order of answer calls sets the order of the replies.
     */
    private void answer(int i) throws InterruptedException {
        Thread request = new Thread(held.get(i));
        request.start();
        request.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopHolding() {
        // Resetting every hook runs even when a test fails while holding, so later tests get real
        // threads again.
        RxJavaHooks.reset();
    }

    /**
     * along_text steps one week back, and settle waits for that week's reply.
     */
    private DrivingHabitsFragment lastWeek(HomeActivity home) {
        DrivingHabitsFragment habits = page(home, R.id.mTripTabFrame0);
        habits.getView().findViewById(R.id.along_text).performClick();
        settle(habits);
        return habits;
    }

    @Test
    public void weeklyDrivingHabits() throws Exception {
        withBox("13900000001");
        HomeActivity home = launch(HomeActivity.class);
        tab(home, 1, TripFragment.class);
        View v = page(home, R.id.mTripTabFrame0).getView();
        assertEquals("本周", text(v, R.id.now_date));
        // On the current week the forward control is disabled, since there is no later week.
        assertFalse(v.findViewById(R.id.back_text).isEnabled());

        v = lastWeek(home).getView();
        assertEquals("上周", text(v, R.id.now_date));
        assertTrue(v.findViewById(R.id.back_text).isEnabled());
        assertEquals(Arrays.asList("89.1", "3小时24分钟", "9.1", "60.6"), Arrays.asList(
                text(v, R.id.mDrivingDistanceLabel), text(v, R.id.mDrivingDurationLabel),
                text(v, R.id.mDrivingAvgLpkmLabel), text(v, R.id.mDrivingFuelCostLabel)));
        // Drawn lays the score view out on a 1000 x 600 canvas and keeps its texts and its arc
        // sweep.
        Drawn circle = new Drawn(v.findViewById(R.id.mDrivingScoreLabel));
        assertEquals("[85]", circle.texts.toString());
        // The sweep follows the score as a share of a full circle: 0.85 x 360 = 306 degrees.
        assertEquals(306f, circle.sweep, 0.01f);
        ViewGroup trips = (ViewGroup) v.findViewById(R.id.mWeeklyTripRootLayout);
        // Last week holds five trips in the server's fixed data. The first row lists its places,
        // distance, time and event counts.
        assertEquals(5, trips.getChildCount());
        assertEquals("[起点:望京SOHO, 终点:中关村软件园, 21.3公里, 0小时42分钟, 超速 1 次, 急加速 0 次, 急刹车 1 次, 急转弯 0 次]",
                texts(trips.getChildAt(0)).toString());
        assertTrue(texts(trips.getChildAt(4)).contains("1小时4分钟"));

        v.findViewById(R.id.mDrivingScoreLabel).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.mDrivingMapLayout).getVisibility());
        View scores = v.findViewById(R.id.mDrivingWeeklyScoreView);
        assertTrue(texts(scores).containsAll(Arrays.asList("超速 6 次", "急加速 4 次", "急刹车 7 次", "急转弯 1 次",
                "本周平均得分：85分")));
        // The chart draws each day's score, with 0 for a day without one, and then the weekday
        // labels from Monday to Sunday.
        assertEquals("[93, 0, 81, 0, 100, 0, 67, 一, 二, 三, 四, 五, 六, 日]",
                new Drawn(v.findViewById(R.id.mWeeklyScoreChart)).texts.toString());

        // Going forward fetches the current week again, so the page is settled before the checks.
        v.findViewById(R.id.back_text).performClick();
        settle(page(home, R.id.mTripTabFrame0));
        assertEquals("本周", text(v, R.id.now_date));
        assertFalse(v.findViewById(R.id.back_text).isEnabled());
    }

    @Test
    public void withoutDefaultCarNothingIsAsked() throws Exception {
        // Without withBox the user has no default car. No score is drawn, no parking place is
        // fetched, and the radar tap shows no toast and starts no activity.
        HomeActivity home = logIn("13900000002", "secret1");
        tab(home, 1, TripFragment.class);
        DrivingHabitsFragment habits = page(home, R.id.mTripTabFrame0);
        assertEquals("[]", new Drawn(habits.getView().findViewById(R.id.mDrivingScoreLabel)).texts.toString());
        click(home, R.id.mTripTabLabel2);
        page(home, R.id.mTripTabFrame1);
        click(home, R.id.mEarningRadarView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(habits.lastParkLoc);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void scoresKeptAfterUpgradeFromVersion1() {
        // hicar.db as version 1 left it: score without score_id, weekday without user and vehicle.
        SQLiteDatabase old = RuntimeEnvironment.application.openOrCreateDatabase("hicar.db", 0, null);
        old.execSQL("create table score(user_id text,vehicle_id varchar(20),LOP100K float,fuelcost float,vin text,"
                + "deviceid text,startTime text,endTime text,score integer,scoreRatio float,weekDistance float,"
                + "weekHardAccels integer,weekHardBrakes integer,weekOfYear text,weekReallyHardAccels integer,"
                + "weekReallyHardBrakes integer,weekSecsOver120 integer,weekTripDurationMs text,year text)");
        old.execSQL("create table weekday(startTime text,endTime text,weekname text,dayDistance text,"
                + "dayHardAccels integer,dayHardBrakes integer,dayTripDurationMs text,score integer,"
                + "weekday_id integer primary key autoincrement)");
        old.setVersion(1);
        old.close();
        // The DAO opens the version-1 file and must upgrade it; a score saved afterwards must read
        // back with its day rows.
        CarScoreDao dao = new CarScoreDao(RuntimeEnvironment.application);
        Score score = new Score();
        score.user_id = "1";
        score.vehicle_id = "2";
        score.startTime = "2016-01-04";
        score.endTime = "2016-01-10";
        score.score = 86;
        score.dayDatas = new ArrayList<>(Collections.singletonList(new WeekDay()));
        score.dayDatas.get(0).dayName = "monday";
        dao.addScore2Database(score);
        // The lookup uses the user, vehicle and start date that were saved above.
        Score saved = dao.getScoreByStartTimeAndEndTime("1", "2", "2016-01-04");
        assertEquals(86, saved.score);
        assertEquals("monday", saved.dayDatas.get(0).dayName);
    }

    @Test
    public void lastParkingPlace() throws Exception {
        String car = withBox("13900000003");
        HomeActivity home = launch(HomeActivity.class);
        tab(home, 1, TripFragment.class);
        DrivingHabitsFragment habits = page(home, R.id.mTripTabFrame0);
        waitFor(() -> habits.lastParkLoc != null);

        JsonObject last = null;
        // Walks last week and then this week, keeping the last trip seen, so last ends as the
        // final trip of the newest week that has any. If this week has none, last week's final
        // trip stays.
        for (int w = 1; w >= 0; w--) {
            for (JsonElement trip : week(car, w).getAsJsonArray("trips")) {
                last = trip.getAsJsonObject();
            }
        }
        double lat = Double.parseDouble(last.get("end_loc_lat").getAsString());
        double lng = Double.parseDouble(last.get("end_loc_lon").getAsString());
        // end_epoch_time is in seconds; multiplying by 1000 gives the milliseconds Date needs.
        long time = Long.parseLong(last.get("end_epoch_time").getAsString()) * 1000;
        assertEquals("最后停车时间:\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)),
                text(habits.getView(), R.id.mDrivingLastParkDateLabel));
        // The page's 2D map is read by reflection. It must hold a single pin at the parking place,
        // at zoom 18.
        AMap map = field(habits, "mDrivingMap");
        List<Marker> pins = map.getMapScreenMarkers();
        assertEquals(1, pins.size());
        assertEquals(lat, pins.get(0).getPosition().latitude, 1e-6);
        assertEquals(lng, pins.get(0).getPosition().longitude, 1e-6);
        assertEquals(18f, map.getCameraPosition().zoom, 0.01f);

        // A map click opens ShowMapActivity, whose 3D map calls ShadowAMap records: one marker at
        // the same place and one zoom.
        habits.onMapClick(null);
        follow(home, ShowMapActivity.class);
        assertEquals(Arrays.asList(new LatLng(lat, lng)), ShadowAMap.markers);
        assertEquals(Arrays.asList(18f), ShadowAMap.zooms);
    }

    @Test
    public void oneTripsRoute() throws Exception {
        withBox("13900000004");
        HomeActivity home = launch(HomeActivity.class);
        tab(home, 1, TripFragment.class);
        ((ViewGroup) lastWeek(home).getView().findViewById(R.id.mWeeklyTripRootLayout)).getChildAt(0).performClick();
        follow(home, ShowMapActivity.class);

        // 望京SOHO to 中关村软件园, 21.3 km: seven points, drawn in #2cbcd6, at zoom 11
        assertEquals(Arrays.asList(new LatLng(39.9966, 116.4808), new LatLng(40.0437, 116.2898)), ShadowAMap.markers);
        assertEquals(1, ShadowAMap.lines.size());
        // The route is a single polyline whose first and last points are the start and end
        // markers.
        List<LatLng> points = ShadowAMap.lines.get(0).getPoints();
        assertEquals(7, points.size());
        assertEquals(ShadowAMap.markers.get(0), points.get(0));
        assertEquals(ShadowAMap.markers.get(1), points.get(6));
        assertEquals(0xff2cbcd6, ShadowAMap.lines.get(0).getColor());
        assertEquals(Arrays.asList(11f), ShadowAMap.zooms);
    }

    @Test
    public void weeklyIncome() throws Exception {
        String car = withBox("13900000005");
        // Home shows the mean daily score of the last seven days, yesterday's and all the cash rewards
        List<String> days = new ArrayList<>();
        // days holds today and the six days before it, in fixed 24-hour steps; index 1 is
        // yesterday.
        for (int i = 0; i < 7; i++) {
            days.add(DAY.format(new Date(System.currentTimeMillis() - i * 24 * 3600 * 1000L)));
        }
        double total = 0;
        String yesterday = "0.00";
        int sum = 0;
        int scored = 0;
        // Four weeks back covers the seven days even across a week boundary, and null day entries
        // are skipped. Ratios of days inside the window are averaged, every type "1" entry adds
        // its amount to the total, and yesterday's amount replaces the default "0.00".
        for (int w = 0; w < 4; w++) {
            for (JsonElement e : week(car, w).getAsJsonArray("scores")) {
                JsonObject day = e.isJsonNull() ? null : e.getAsJsonObject();
                if (day != null && days.contains(day.get("created_at").getAsString())) {
                    sum += day.get("ratio").getAsInt();
                    scored++;
                }
                if (day != null && "1".equals(day.get("type").getAsString())) {
                    total += day.get("amounts").getAsDouble();
                    yesterday = days.get(1).equals(day.get("created_at").getAsString())
                            ? day.get("amounts").getAsString() : yesterday;
                }
            }
        }
        HomeActivity home = launch(HomeActivity.class);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame) instanceof HomeFragment);
        View h = home.getWindow().getDecorView();
        // The score is split over two labels as two digits: the mean is rounded and capped at 99.
        // For example a sum of 170 over 2 days gives "85", and 7 gives "07".
        assertEquals(String.format(Locale.ROOT, "%02d", Math.min(99, Math.round((float) sum / scored))),
                text(h, R.id.mHomeDrivingScoreLabel1) + text(h, R.id.mHomeDrivingScoreLabel2));
        assertEquals(yesterday, text(h, R.id.tv_homefragment_yestody));
        String all = String.format(Locale.ROOT, "%.2f", total);
        assertEquals(all, text(h, R.id.tv_homefragment_total));

        click(home, R.id.mHomeYesterdayIncomeLayout);
        VehicleIncomeFragment income = page(home, R.id.mTripTabFrame1);
        View v = income.getView();
        assertEquals(yesterday, text(v, R.id.earn_yesterday));
        assertEquals("累计获得奖励：" + all + "元", text(v, R.id.total_title));
        assertFalse(v.findViewById(R.id.back_text).isEnabled());
        v.findViewById(R.id.along_text).performClick();
        settle(income);
        assertEquals("上周", text(v, R.id.now_date));
        int cash = home.getResources().getColor(R.color.earning_cash);
        int bean = home.getResources().getColor(R.color.earning_bean);
        int none = home.getResources().getColor(R.color.earning_none);
        // Monday, Tuesday, Friday and Sunday are the four bars checked below.
        int[] bars = {R.id.earning_progress1, R.id.earning_progress2, R.id.earning_progress5, R.id.earning_progress7};
        // text, colour and share of the reached bar: Monday, Tuesday (no trips), Friday, Sunday (beans)
        String[] shown = {"[4.34] " + cash + " 93", "[] " + none + " 100", "[0.38] " + cash + " 100",
                "[32] " + bean + " 67"};
        for (int i = 0; i < bars.length; i++) {
            NumberProgressBar bar = (NumberProgressBar) v.findViewById(bars[i]);
            Drawn d = new Drawn(bar);
            // The first drawn rect is the reached part and the second, if any, is the rest. The
            // share is reached over both, so widths 93 and 7 give 93, and a single rect gives 100.
            float reached = d.widths.get(0);
            float rest = d.widths.size() > 1 ? d.widths.get(1) : 0;
            assertEquals(shown[i], d.texts + " " + d.colors.get(0) + " " + Math.round(100 * reached / (reached + rest)));
        }

        click(home, R.id.mEarningRadarView);
        follow(home, RewardEvaluationActivity.class);
    }

    @Test
    public void lateRepliesAndRecreatedViews() throws Exception {
        String car = withBox("13900000006");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        tab(home, 1, TripFragment.class);
        DrivingHabitsFragment habits = page(home, R.id.mTripTabFrame0);
        waitFor(() -> habits.lastParkLoc != null);
        View v = habits.getView();

        // back a week and forward again before last week's reply, which then comes last
        hold(true);
        // Each click should queue one request: index 0 for last week and index 1 for this week.
        // Answering 1 and then 0 makes last week's reply arrive last, yet the page must still show
        // this week's data.
        v.findViewById(R.id.along_text).performClick();
        v.findViewById(R.id.back_text).performClick();
        hold(false);
        answer(1);
        answer(0);
        assertEquals("本周", text(v, R.id.now_date));
        assertEquals(String.valueOf(week(car, 0).getAsJsonObject("summary").get("distance").getAsDouble()),
                text(v, R.id.mDrivingDistanceLabel));

        // paused while the parking place is asked: its late reply queues no poll
        controller.pause();
        hold(true);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        hold(false);
        // Every task queued since the first two is answered after the pause. No message 0 may then
        // be pending on the handler, meaning no poll was queued.
        for (int i = 2; i < held.size(); i++) {
            answer(i);
        }
        assertFalse(habits.handler.hasMessages(0));
        controller.resume();

        // the income page's view made again: the week still fills its bars
        click(home, R.id.mTripTabLabel2);
        VehicleIncomeFragment income = page(home, R.id.mTripTabFrame1);
        FragmentManager pages = income.getFragmentManager();
        // Detaching and attaching the page rebuilds its view. After that, stepping back must still
        // fill the first bar with last Monday's 4.34.
        pages.beginTransaction().detach(income).commitNow();
        pages.beginTransaction().attach(income).commitNow();
        settle(income);
        income.getView().findViewById(R.id.along_text).performClick();
        settle(income);
        assertEquals("[4.34]", new Drawn(income.getView().findViewById(R.id.earning_progress1)).texts.toString());
    }
}
