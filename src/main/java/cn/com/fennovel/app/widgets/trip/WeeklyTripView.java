/*
 * Lists a week of trips as stacked DailyTripView cards, with a car image and a vertical line image
 * beside them and a label for the empty state. setUpData rebuilds the cards on each call and
 * switches between the empty state and the list state. It also stretches the line to the list
 * height once layout is done. onScrollChange moves the car image by each vertical scroll delta and
 * keeps its top margin above a floor of begin.
 */
package cn.com.fennovel.app.widgets.trip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.model.trip.TripItem;
import cn.com.fennovel.app.utils.Utils;

import java.util.ArrayList;

public class WeeklyTripView extends RelativeLayout {

    private TextView mWeeklyTripNoneLabel;

    private ImageView mWeeklyTripCarImg;

    private ImageView mWeeklyTripLineImg;

    private LinearLayout mWeeklyTripRootLayout;

    /**
     * Ten density-independent pixels converted to pixels; at density 2.0 this is 20.
     */
    private int begin;

    public WeeklyTripView(Context context) {
        super(context);
        setUpView();
    }

    public WeeklyTripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public WeeklyTripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_weekly_trip_view, this, true);
        mWeeklyTripNoneLabel = (TextView) findViewById(R.id.mWeeklyTripNoneLabel);
        mWeeklyTripCarImg = (ImageView) findViewById(R.id.mWeeklyTripCarImg);
        mWeeklyTripLineImg = (ImageView) findViewById(R.id.mWeeklyTripLineImg);
        begin = (int) (getResources().getDisplayMetrics().density * 10);
        mWeeklyTripRootLayout = (LinearLayout) findViewById(R.id.mWeeklyTripRootLayout);

    }

    public void setUpData(ArrayList<TripItem> trips, DailyTripView.OnDailyTripClickListener listener) {
        // Cleared first so that repeated calls replace the cards instead of appending to them.
        mWeeklyTripRootLayout.removeAllViews();
        // A blank list shows only the empty label and hides the images and the card container.
        if (Utils.isBlank(trips)) {
            mWeeklyTripNoneLabel.setVisibility(View.VISIBLE);
            mWeeklyTripLineImg.setVisibility(View.GONE);
            mWeeklyTripCarImg.setVisibility(View.GONE);
            mWeeklyTripRootLayout.setVisibility(View.GONE);
        } else {
            // Stays true unless at least one element is non-null; every element, even a null one,
            // still gets a card, and null cards hide themselves.
            boolean isBlank = true;
            for (int i = 0; i < trips.size(); i++) {
                TripItem item = trips.get(i);
                DailyTripView view = new DailyTripView(getContext());
                view.setUpData(item, listener);
                mWeeklyTripRootLayout.addView(view);
                if (item != null) {
                    isBlank = false;
                }
            }

            // A list holding only nulls gets the same empty state as a blank list, though its
            // hidden cards stay attached.
            if (isBlank) {
                mWeeklyTripNoneLabel.setVisibility(View.VISIBLE);
                mWeeklyTripLineImg.setVisibility(View.GONE);
                mWeeklyTripCarImg.setVisibility(View.GONE);
                mWeeklyTripRootLayout.setVisibility(View.GONE);
            } else {
                mWeeklyTripCarImg.setVisibility(View.VISIBLE);
                mWeeklyTripLineImg.setVisibility(View.VISIBLE);
                mWeeklyTripRootLayout.setVisibility(View.VISIBLE);
                mWeeklyTripNoneLabel.setVisibility(View.GONE);
                // Stretch the line image to the laid-out height of the trip list
                mWeeklyTripRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reading the height directly, before this posted run, would give the
                        // container's size from before the new cards were laid out.
                        LayoutParams params = (LayoutParams) mWeeklyTripLineImg.getLayoutParams();
                        params.height = mWeeklyTripRootLayout.getHeight();
                        mWeeklyTripLineImg.setLayoutParams(params);
                    }
                });
            }

        }
    }

    /**
     * Only the vertical positions are used. The delta t - oldt is added to the car's top margin,
     * and the result is kept only when it is strictly greater than begin. With begin 20 and a
     * margin of 30, scrolling from 100 to 90 gives 20, so the margin stays 30.
     */
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        LayoutParams params = (LayoutParams) mWeeklyTripCarImg.getLayoutParams();
        int tempMargin = (params.topMargin + (t - oldt));
        if (tempMargin > begin) {
            params.topMargin = tempMargin;
            mWeeklyTripCarImg.setLayoutParams(params);
        }
    }
}
