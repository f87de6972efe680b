/*
 * Shows the signed-in user's reward figures and a Monday-to-Sunday bar chart for one week at a
 * time, with buttons to step between weeks. It does not fetch data itself: onRefresh hands the
 * week's start date to the parent fragment as an OnTripOperationListener, and the week's scores
 * come back through the public setUpRewards, which fills the seven bars. mCurrentDate is the state
 * shared by the week buttons, the date label and every refresh. The view fields must be bound in
 * onViewCreated before goNext, goPre, setUpRewards or onCarChanged run.
 */
package cn.com.fennovel.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.RewardEvaluationActivity;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.listener.OnTripOperationListener;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.model.trip.ScoreItem;
import cn.com.fennovel.app.model.trip.Trips;
import cn.com.fennovel.app.utils.DateUtil;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.Date;

/**
 * 车收益
 */
public class VehicleIncomeFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {


    private TextView mCurrentDateLabel;
    private TextView mPreWeekLabel;
    private TextView mNextWeekLabel;
    /**
     * Start of the week being shown. It begins at DateUtil.getFirstDayOfWeek() and moves by one
     * week per previous or next click.
     */
    private Date mCurrentDate;
    private NumberProgressBar mondayBar,
            tuesdayBar,
            wednesdayBar,
            thursdayBar,
            fridayBar,
            saturdayBar,
            sundayBar;
    private ImageView mEarningRadarView;
    private TextView mYesterdayEarningLabel;
    private TextView mTotalEarningLabel;
    private User user;
    private OnTripOperationListener listener;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Bars in Monday-to-Sunday order. Index i here is matched to index i of the scores list in
     * setUpRewards.
     */
    private ArrayList<NumberProgressBar> progressBars = new ArrayList<>();
    /**
     * Last score list accepted by setUpRewards, which only keeps lists of exactly seven entries.
     */
    private ArrayList<ScoreItem> scores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_my_earning, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a parent fragment that implements OnTripOperationListener, or the cast
        // throws ClassCastException. With no parent fragment the cast yields null, and onRefresh
        // then requests nothing.
        listener = (OnTripOperationListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user = PubCache.getInstance().getUser();

        //yesterday earning
        mYesterdayEarningLabel = (TextView) view.findViewById(R.id.earn_yesterday);
        // Both labels are filled once from the cached user and are not updated when a week
        // changes.
        mYesterdayEarningLabel.setText(user.getAwrads());

        //total earning
        mTotalEarningLabel = (TextView) view.findViewById(R.id.total_title);
        mTotalEarningLabel.setText(getString(R.string.trip_reward_total_amount, user.getTotal_awrads()));


        //date
        mCurrentDateLabel = (TextView) view.findViewById(R.id.now_date);

        //pre week
        mPreWeekLabel = (TextView) view.findViewById(R.id.along_text);
        mPreWeekLabel.setOnClickListener(this);
        mNextWeekLabel = (TextView) view.findViewById(R.id.back_text);
        mNextWeekLabel.setOnClickListener(this);
        //next week
        mNextWeekLabel.setEnabled(false);

        // The list is a field that outlives the view, so without this a recreated view would
        // append a second set of seven bars.
        progressBars.clear();
        mondayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress1);
        progressBars.add(mondayBar);
        tuesdayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress2);
        progressBars.add(tuesdayBar);
        wednesdayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress3);
        progressBars.add(wednesdayBar);
        thursdayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress4);
        progressBars.add(thursdayBar);
        fridayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress5);
        progressBars.add(fridayBar);
        saturdayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress6);
        progressBars.add(saturdayBar);
        sundayBar = (NumberProgressBar) view.findViewById(R.id.earning_progress7);
        progressBars.add(sundayBar);


        mEarningRadarView = (ImageView) view.findViewById(R.id.mEarningRadarView);
        mEarningRadarView.setOnClickListener(this);

        mCurrentDate = DateUtil.getFirstDayOfWeek();
        mCurrentDateLabel.setText(DateUtil.getWeekDuration(mCurrentDate));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so that it runs after onViewCreated returns and the layout is attached. The
        // spinner then shows while the first week loads.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.along_text: //pre week
                goPre();
                break;
            case R.id.back_text: //next week
                goNext();
                break;
            case R.id.mEarningRadarView:
                // Reads the user from PubCache again, rather than using the user field captured in
                // onViewCreated. The evaluation screen only opens when the vehicle id is neither
                // blank nor "0".
                String vehicleId = PubCache.getInstance().getUser().getVehicle_id();
                if (!Utils.isBlank(vehicleId) && !"0".equals(vehicleId)) {
                    Intent intent = new Intent(getActivity(), RewardEvaluationActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    private void goNext() {
        mCurrentDate = DateUtil.getNextWeek(mCurrentDate);
        String desc = DateUtil.getWeekDuration(mCurrentDate);
        mCurrentDateLabel.setText(desc);
        // When the label for the new week reads 本周 ("this week"), the next button is disabled
        // again, restoring the state set in onViewCreated.
        if ("本周".equals(desc)) {
            mNextWeekLabel.setEnabled(false);
        } else {
            mNextWeekLabel.setEnabled(true);
        }
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void goPre() {
        mCurrentDate = DateUtil.getPreWeek(mCurrentDate);
        mCurrentDateLabel.setText(DateUtil.getWeekDuration(mCurrentDate));
        // Any earlier week has a later one, so the next button is always re-enabled here.
        mNextWeekLabel.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // setUpRewards is the only method here that turns the refresh indicator off, so the
        // listener's answer is what ends the spinner.
        if (listener != null) {
            listener.onWeekChanged(mCurrentDate);
        }
    }

    public void setUpRewards(Trips trips) {
        // The spinner is stopped before validation, so a null or rejected result still ends the
        // refresh, but the bars keep the previous week's values.
        mSwipeRefreshLayout.setRefreshing(false);
        if (trips == null || Utils.isBlank(trips.scores)) {
            return;
        }
        if (trips.scores.size() != 7) {
            return;
        }
        scores = trips.scores;
        for (int i = 0; i < progressBars.size(); i++) {
            NumberProgressBar progressBar = progressBars.get(i);
            ScoreItem item = scores.get(i);
            if (item != null) {
                // Casting the ratio to int truncates it; for example, a ratio of 45.9 draws 45. A
                // type of "1" uses the cash colour, and any other type uses the bean colour.
                progressBar.setProgress((int) item.ratio);
                if ("1".equals(item.type)) {
                    progressBar.setProgressValue(item.amounts);
                    progressBar.setReachedBarColor(getResources().getColor(R.color.earning_cash));
                } else {
                    progressBar.setProgressValue(item.amounts);
                    progressBar.setReachedBarColor(getResources().getColor(R.color.earning_bean));
                }
            } else {
                // A missing day is drawn as a full bar with no value text in the "none" colour, so
                // it stays distinct from a zero-earning day.
                progressBar.setProgress(progressBar.getMax());
                progressBar.setProgressValue("");
                progressBar.setReachedBarColor(getResources().getColor(R.color.earning_none));
            }
        }
    }

    /**
     * Reloads the same week, for callers outside this fragment when the selected car changes.
     */
    public void onCarChanged() {
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }
}
