// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.charts.BarChart), written from the
// app's calls; not the library. A plain View that draws the bars of its data sets over their
// shadows, the values on the bars and the x labels under them. It draws no grid, legend, border or
// y labels and takes no touch, so the setters for those are no-ops.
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

    private boolean drawValueAboveBar = true;
    private boolean drawXLabels = true;
    private boolean drawYValues = true;
    private String unit = "";
    private String description = "";
    private int maxVisibleValueCount = 100;

    private boolean fixedYRange;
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
        valuePaint.setTextSize(dp(9f));
        labelPaint.setColor(Color.DKGRAY);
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
        drawValueAboveBar = enabled;
        invalidate();
    }

    public void setDrawXLabels(boolean enabled) {
        drawXLabels = enabled;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
        invalidate();
    }

    /**
     * Values are written on the bars only while the chart has at most this many entries.
     */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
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
     * Size in dp of the values written on the bars.
     */
    public void setValueTextSize(float size) {
        valuePaint.setTextSize(dp(size));
        invalidate();
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    /**
     * Fixes the value range the bar heights are scaled to; without it the range runs from 0 to the
     * highest value.
     */
    public void setYRange(float minY, float maxY, boolean invalidate) {
        fixedYRange = true;
        yMin = minY;
        yMax = maxY;
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }

        int entryCount = 0;
        int slots = data.getXVals().size();
        float max = 0f;
        float min = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getYVals()) {
                entryCount++;
                slots = Math.max(slots, entry.getXIndex() + 1);
                max = Math.max(max, entry.getVal());
                min = Math.min(min, entry.getVal());
            }
        }
        if (fixedYRange) {
            min = yMin;
            max = yMax;
        }
        if (slots == 0) {
            return;
        }
        float range = max - min == 0f ? 1f : max - min;

        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + valuePaint.getTextSize() + dp(4f);
        float bottom = getHeight() - getPaddingBottom();
        if (drawXLabels) {
            bottom -= labelPaint.getTextSize() + dp(6f);
        }
        if (description.length() > 0) {
            bottom -= labelPaint.getTextSize() + dp(4f);
        }
        float slotWidth = (right - left) / slots;
        boolean drawValues = drawYValues && entryCount <= maxVisibleValueCount;

        // Several data sets share each slot side by side.
        int setCount = data.getDataSets().size();
        for (int s = 0; s < setCount; s++) {
            BarDataSet set = data.getDataSets().get(s);
            float space = slotWidth * set.getBarSpacePercent() / 100f;
            float barWidth = (slotWidth - space) / setCount;
            for (BarEntry entry : set.getYVals()) {
                float barLeft = left + entry.getXIndex() * slotWidth + space / 2f + s * barWidth;
                float barRight = barLeft + barWidth;

                barPaint.setColor(set.getBarShadowColor());
                canvas.drawRect(barLeft, top, barRight, bottom, barPaint);

                float value = Math.max(min, Math.min(max, entry.getVal()));
                float barTop = bottom - (value - min) / range * (bottom - top) * phaseY;
                barPaint.setColor(set.getColor());
                canvas.drawRect(barLeft, barTop, barRight, bottom, barPaint);

                if (drawValues) {
                    String text = format.format(entry.getVal()) + unit;
                    float y = drawValueAboveBar ? barTop - dp(3f) : barTop + valuePaint.getTextSize() + dp(2f);
                    canvas.drawText(text, (barLeft + barRight) / 2f, y, valuePaint);
                }
            }
        }

        if (drawXLabels) {
            float y = bottom + dp(4f) + labelPaint.getTextSize();
            for (int i = 0; i < data.getXVals().size(); i++) {
                String label = data.getXVals().get(i);
                if (label == null) {
                    continue;
                }
                if (xLabels.isCenterXLabelText()) {
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, left + (i + 0.5f) * slotWidth, y, labelPaint);
                } else {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, left + i * slotWidth, y, labelPaint);
                }
            }
        }

        if (description.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - dp(2f), labelPaint);
        }
    }
}
