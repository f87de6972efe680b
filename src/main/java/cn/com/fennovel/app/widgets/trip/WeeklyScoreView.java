/*
 * Shows a weekly driving summary made of four event counts, an average-score label and a bar chart
 * of per-day values. The constructors inflate the layout and style the chart once through
 * setUpChart. setUpData rebuilds the labels and chart only when the input differs from what was
 * last rendered, using the Trips string form as the comparison key, so repeated identical calls do
 * not replay the chart animation. A missing Trips or summary shows zero counts, and blank scores
 * show seven zero bars.
 */
package cn.com.fennovel.app.widgets.trip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.constant.ConstantValues;
import cn.com.fennovel.app.model.trip.ScoreItem;
import cn.com.fennovel.app.model.trip.TripSummary;
import cn.com.fennovel.app.model.trip.Trips;
import cn.com.fennovel.app.utils.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

public class WeeklyScoreView extends RelativeLayout {

    private TextView mWeeklyScoreOverSpeedLabel;

    private TextView mWeeklyScoreSuddenAcceLabel;

    private TextView mWeeklyScoreSuddenBrakeLabel;

    private TextView mWeeklyScoreSuddenTurnLabel;

    private TextView mWeeklyScoreTotalLabel;

    private BarChart mWeeklyScoreChart;

    /**
     * String form of the last non-null Trips that was rendered; Trips objects with equal toString
     * output count as unchanged.
     */
    private String cache;

    /**
     * Stays false until the first setUpData call, which therefore always renders regardless of the
     * cache.
     */
    private boolean isInitialized = false;

    public WeeklyScoreView(Context context) {
        super(context);
        setUpView();
    }

    public WeeklyScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public WeeklyScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_weekly_score, this);

        mWeeklyScoreChart = (BarChart) findViewById(R.id.mWeeklyScoreChart);
        mWeeklyScoreOverSpeedLabel = (TextView) findViewById(R.id.mWeeklyScoreOverSpeedLabel);
        mWeeklyScoreSuddenAcceLabel = (TextView) findViewById(R.id.mWeeklyScoreSuddenAcceLabel);
        mWeeklyScoreSuddenBrakeLabel = (TextView) findViewById(R.id.mWeeklyScoreSuddenBrakeLabel);
        mWeeklyScoreSuddenTurnLabel = (TextView) findViewById(R.id.mWeeklyScoreSuddenTurnLabel);
        mWeeklyScoreTotalLabel = (TextView) findViewById(R.id.mWeeklyScoreTotalLabel);

        // Must follow the chart lookup above, because setUpChart dereferences mWeeklyScoreChart.
        setUpChart();
    }

    public void setUpData(Trips trips) {
        // After the first call, a null cache re-renders only for non-null trips, while a set cache
        // re-renders for null trips or a different string. Trace A, A, null, null: the first call
        // renders and caches A, the second is skipped, and the third and fourth both render
        // because the cache still holds A.
        if (!isInitialized ? true : (cache == null ? trips != null : trips == null
                || (cache != null && !cache.equals(trips.toString())))) {
            isInitialized = true;
            // A null argument leaves the previous cache in place rather than clearing it.
            if (trips != null)
                cache = trips.toString();

            ArrayList<ScoreItem> scores = trips == null ? null : trips.scores;
            TripSummary summary = trips == null ? null : trips.summary;
            // Zero defaults cover both a null Trips and a Trips without a summary.
            int over_speed = 0;
            int sudden_acce = 0;
            int sudden_brake = 0;
            int sudden_turn = 0;
            int avg_score = 0;
            if (summary != null) {
                over_speed = summary.overspeed;
                sudden_acce = summary.sudden_acce;
                sudden_brake = summary.sudden_brake;
                sudden_turn = summary.sudden_turn;
                avg_score = summary.avg_score;
            }
            mWeeklyScoreOverSpeedLabel.setText(getResources().getString(
                    R.string.daily_trip_over_speed, over_speed));
            mWeeklyScoreSuddenAcceLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_acce, sudden_acce));
            mWeeklyScoreSuddenBrakeLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_brake, sudden_brake));
            mWeeklyScoreSuddenTurnLabel.setText(getResources().getString(
                    R.string.daily_trip_sudden_turn, sudden_turn));
            mWeeklyScoreTotalLabel.setText(getResources().getString(R.string.weekly_average_score,
                    avg_score));

            ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
            // When Utils.isBlank reports the score list blank, seven zero bars are drawn, one for
            // each day label.
            if (Utils.isBlank(scores)) {
                for (int i = 0; i < 7; i++) {
                    barEntries.add(new BarEntry(0, i));
                }
            } else {
                // Bars follow list order, so bar i lines up with label WEEK[i]; a null element
                // becomes a zero bar instead of being skipped, which keeps later days in place.
                for (int i = 0; i < scores.size(); i++) {
                    ScoreItem item = scores.get(i);
                    if (item != null) {
                        barEntries.add(new BarEntry(item.ratio, i));
                    } else {
                        barEntries.add(new BarEntry(0, i));
                    }
                }
            }

            // Always exactly seven x labels, however many bars were built.
            ArrayList<String> xVals = new ArrayList<String>();
            // ConstantValues.WEEK must hold at least seven entries.
            for (int i = 0; i < 7; i++) {
                xVals.add(ConstantValues.WEEK[i]);
            }

            BarDataSet set1 = new BarDataSet(barEntries, "Data Set");
            // 35 percent of each slot is left as gap between bars.
            set1.setBarSpacePercent(35f);
            set1.setColor(Color.parseColor("#2cbcd6"));
            set1.setBarShadowColor(Color.parseColor("#eeeeee"));

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);

            // Clearing before setting the data, then animating over 1000 ms, makes each real
            // change replay the bars rising.
            mWeeklyScoreChart.clear();
            mWeeklyScoreChart.setData(data);
            mWeeklyScoreChart.animateY(1000);
        }

    }

    /**
     * Applied once at construction: values are drawn above the bars, grid, legend and y labels are
     * hidden, touch is off, and the y axis is fixed to 0 to 100.
     */
    private void setUpChart() {
        mWeeklyScoreChart.setDrawValueAboveBar(true);
        mWeeklyScoreChart.setDrawXLabels(true);
        mWeeklyScoreChart.setUnit("");
        mWeeklyScoreChart.setDescription("");
        mWeeklyScoreChart.setDrawYValues(true);// 绘制柱体上方所依附的y值
        mWeeklyScoreChart.setMaxVisibleValueCount(10);
        mWeeklyScoreChart.set3DEnabled(false);
        mWeeklyScoreChart.setPinchZoom(false);
        mWeeklyScoreChart.setDrawGridBackground(false);
        mWeeklyScoreChart.setDrawHorizontalGrid(false);
        mWeeklyScoreChart.setDrawVerticalGrid(false);
        mWeeklyScoreChart.setDrawYLabels(false);
        mWeeklyScoreChart.setDrawLegend(false);
        mWeeklyScoreChart.setTouchEnabled(false);
        mWeeklyScoreChart.setValueTextSize(10.0f);
        mWeeklyScoreChart.setDrawBorder(false);
        mWeeklyScoreChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
        mWeeklyScoreChart.getXLabels().setCenterXLabelText(true);
        mWeeklyScoreChart.getXLabels().setSpaceBetweenLabels(0);
        mWeeklyScoreChart.setYRange(0f, 100f, false);
    }

}
