/*
 * A custom horizontal progress bar drawn in onDraw from progress, max and a text label. Each
 * setter stores its value and calls invalidate so the bar redraws. Sizes are fixed at construction
 * in density-scaled units. The measured height fits the taller of the bar and one line of text.
 */
package cn.com.fennovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar: the reached part, then the text set by setProgressValue, then the unreached
 * part. An empty text leaves no gap between the two parts.
 */
public class NumberProgressBar extends View {

    /**
     * max has a getter but no setter, so progress always runs from 0 to 100.
     */
    private int max = 100;
    private int progress;
    /**
     * An empty or null text removes both the text and the gaps around it.
     */
    private String progressValue = "";
    /**
     * The reached colour is also used to draw the text.
     */
    private int reachedBarColor = Color.parseColor("#FF8800");
    private int unreachedBarColor = Color.parseColor("#EEEEEE");

    private float barHeight;
    private float textOffset;
    private Paint barPaint;
    private Paint textPaint;

    public NumberProgressBar(Context context) {
        super(context);
        setUpView();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        float density = getResources().getDisplayMetrics().density;
        // The bar is 6dp tall with a 4dp gap on each side of the text. Text is 12sp, scaled with
        // scaledDensity so it follows the user's font size setting.
        barHeight = 6 * density;
        textOffset = 4 * density;
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(int progress) {
        // Clamped to the range 0 to max: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgressValue(String progressValue) {
        // onDraw treats null the same as empty.
        this.progressValue = progressValue;
        invalidate();
    }

    public void setReachedBarColor(int reachedBarColor) {
        this.reachedBarColor = reachedBarColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is ceil(max(bar, text line height)) plus top and bottom padding. resolveSize lets
        // an exact or at-most spec override it, and width takes the spec's default.
        int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The vertical centre of the padded content area.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        float textWidth = progressValue == null || progressValue.length() == 0 ? 0 : textPaint.measureText(progressValue);
        float gap = textWidth > 0 ? textOffset : 0;
        // The reached part scales over the width left after the text and both gaps. With width
        // 200, text 40, gap 4 and progress 50: (200-40-8)*50/100 = 76, so reachedEnd is left+76.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max;

        // At progress 0 no reached part is drawn, and the text starts at left plus the gap.
        if (progress > 0) {
            barPaint.setColor(reachedBarColor);
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, barPaint);
        }
        if (textWidth > 0) {
            textPaint.setColor(reachedBarColor);
            // Subtracting half of descent+ascent (ascent is negative) centres the text on centerY.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progressValue, reachedEnd + gap, baseline, textPaint);
        }
        // The unreached part begins after the text and both gaps. At progress 100 it starts
        // exactly at right, so it is not drawn.
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        if (unreachedStart < right) {
            barPaint.setColor(unreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, barPaint);
        }
    }
}
