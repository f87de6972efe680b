/*
 * Shows one trip as a tappable card: each constructor calls setUpView to inflate the layout and
 * bind eight text labels. setUpData then fills those labels from a TripItem, or hides the card
 * when the item is null. It also stores the trip and listener and registers the card as its own
 * click handler, so a tap passes the stored trip back to the listener. setUpData must run before
 * the first click, since onClick reads both stored fields.
 */
package cn.com.fennovel.app.widgets.trip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.model.trip.TripItem;
import cn.com.fennovel.app.utils.DateUtil;
import cn.com.fennovel.app.utils.Utils;

public class DailyTripView extends RelativeLayout implements View.OnClickListener{

    private TextView mDailyTripStartLabel;

    private TextView mDailyTripEndLabel;

    private TextView mDailyTripDistanceLabel;

    private TextView mDailyTripDurationLabel;

    private TextView mDailyTripOverSpeedLabel;

    private TextView mDailyTripSuddenAcceLabel;

    private TextView mDailyTripSuddenBrakeLabel;

    private TextView mDailyTripSuddenTurnLabel;

    private OnDailyTripClickListener listener;

    private TripItem trip;
    
    public DailyTripView(Context context) {
        super(context);
        setUpView();
    }

    public DailyTripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public DailyTripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        // Attaching to this view makes the inflated children its descendants, which is what lets
        // the findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_daily_trip_view, this, true);
        mDailyTripStartLabel = (TextView) findViewById(R.id.mDailyTripStartLabel);
        mDailyTripEndLabel = (TextView) findViewById(R.id.mDailyTripEndLabel);
        mDailyTripDistanceLabel = (TextView) findViewById(R.id.mDailyTripDistanceLabel);
        mDailyTripDurationLabel = (TextView) findViewById(R.id.mDailyTripDurationLabel);
        mDailyTripOverSpeedLabel = (TextView) findViewById(R.id.mDailyTripOverSpeedLabel);
        mDailyTripSuddenAcceLabel = (TextView) findViewById(R.id.mDailyTripSuddenAcceLabel);
        mDailyTripSuddenBrakeLabel = (TextView) findViewById(R.id.mDailyTripSuddenBrakeLabel);
        mDailyTripSuddenTurnLabel = (TextView) findViewById(R.id.mDailyTripSuddenTurnLabel);
    }

    /**
     * Stores both arguments before branching, so even a null trip replaces the previously shown
     * trip and listener.
     */
    public void setUpData(TripItem trip,OnDailyTripClickListener listener) {
        this.trip = trip;
        this.listener = listener;
        
        if (trip == null) {
            // Only visibility changes here; the labels keep whatever text an earlier call gave
            // them.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mDailyTripStartLabel.setText("起点:" + trip.start_loc_name);
            mDailyTripEndLabel.setText("终点:" + trip.end_loc_name);
            // Utils.formatDistance formats the raw distance, and a unit suffix is then appended.
            mDailyTripDistanceLabel.setText(Utils.formatDistance(trip.distance) + "公里");
            // The template has two %s slots, which DateUtil.formatHourMinutes fills from
            // trip.duration.
            mDailyTripDurationLabel.setText(DateUtil.formatHourMinutes("%s小时%s分钟", trip.duration));
            // These four labels use format string resources with the matching event count as their
            // single argument.
            mDailyTripOverSpeedLabel.setText(getResources().getString(R.string.daily_trip_over_speed,
                    trip.overspeed));
            mDailyTripSuddenAcceLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_acce, trip.sudden_acce));
            mDailyTripSuddenBrakeLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_brake, trip.sudden_brake));
            mDailyTripSuddenTurnLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_turn, trip.sudden_turn));
        }
        // Registered in both branches, so a card that was hidden and later shown again still
        // reacts to taps.
        setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Forwards whichever trip and listener the most recent setUpData call stored.
        listener.onDailyTripClick(trip);
    }
    /**
     * Callback through which a host is told which trip card was tapped.
     */
    public interface OnDailyTripClickListener {
        void onDailyTripClick(TripItem trip);
    }
}
