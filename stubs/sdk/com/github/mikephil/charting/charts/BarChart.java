// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.charts.BarChart), written from the
// app's calls; not the library. A plain View that draws the bars of its data sets over their
// shadows, scaled to the fixed y range, the values above the bars and the x labels centred under
// them. It draws no grid, legend, border, description or y labels and takes no touch, so the
// setters for those, and for the settings the app only ever gives these values, are no-ops.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;

import java.text.DecimalFormat;

public class BarChart extends View {

    private BarData data;
    private final XLabels xLabels = new XLabels();

    private int maxVisibleValueCount;
    private float yMin;
    private float yMax;

    /**
     * Share of the bar heights shown, 0 to 1; animateY raises it.
     */
    private float phaseY = 1f;
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("0.#");

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(10f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawXLabels(boolean enabled) {
    }

    public void setUnit(String unit) {
    }

    public void setDescription(String description) {
    }

    public void setDrawYValues(boolean enabled) {
    }

    /**
     * Values are written above the bars only while the chart has at most this many entries.
     */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void set3DEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawHorizontalGrid(boolean enabled) {
    }

    public void setDrawVerticalGrid(boolean enabled) {
    }

    public void setDrawYLabels(boolean enabled) {
    }

    public void setDrawLegend(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawBorder(boolean enabled) {
    }

    /**
     * Size in dp of the values written above the bars.
     */
    public void setValueTextSize(float size) {
        valuePaint.setTextSize(dp(size));
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    /**
     * The value range the bar heights are scaled to.
     */
    public void setYRange(float minY, float maxY, boolean invalidate) {
        yMin = minY;
        yMax = maxY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }

        int entryCount = 0;
        int slots = data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getYVals()) {
                entryCount++;
                slots = Math.max(slots, entry.getXIndex() + 1);
            }
        }

        float left = getPaddingLeft();
        float top = getPaddingTop() + valuePaint.getTextSize() + dp(4f);
        float bottom = getHeight() - getPaddingBottom() - labelPaint.getTextSize() - dp(6f);
        float slotWidth = (getWidth() - getPaddingRight() - left) / slots;

        for (BarDataSet set : data.getDataSets()) {
            float space = slotWidth * set.getBarSpacePercent() / 100f;
            for (BarEntry entry : set.getYVals()) {
                float barLeft = left + entry.getXIndex() * slotWidth + space / 2f;
                float barRight = barLeft + slotWidth - space;

                barPaint.setColor(set.getBarShadowColor());
                canvas.drawRect(barLeft, top, barRight, bottom, barPaint);

                float value = Math.max(yMin, Math.min(yMax, entry.getVal()));
                float barTop = bottom - (value - yMin) / (yMax - yMin) * (bottom - top) * phaseY;
                barPaint.setColor(set.getColor());
                canvas.drawRect(barLeft, barTop, barRight, bottom, barPaint);

                if (entryCount <= maxVisibleValueCount) {
                    canvas.drawText(format.format(entry.getVal()), (barLeft + barRight) / 2f, barTop - dp(3f), valuePaint);
                }
            }
        }

        float y = bottom + dp(4f) + labelPaint.getTextSize();
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + (i + 0.5f) * slotWidth, y, labelPaint);
        }
    }
}
