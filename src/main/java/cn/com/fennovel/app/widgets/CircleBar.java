/*
 * Custom view that draws a progress ring. setSweepAngle and setText store their values and
 * invalidate the view. onDraw then rebuilds the ring's square from the current size and padding on
 * every pass. It paints the grey full track first, the green arc over it, and finally the centred
 * text, using paints and dp/sp sizes fixed once by setUpView.
 */
package cn.com.fennovel.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc of the given sweep angle, starting at twelve o'clock and running clockwise,
 * and a text in the middle.
 */
public class CircleBar extends View {

    private float sweepAngle;
    private String text = "";

    private float strokeWidth;
    private float defaultSize;
    private Paint trackPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcRect = new RectF();

    public CircleBar(Context context) {
        super(context);
        setUpView();
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with screen density; at density 2 the stroke is 16px and the preferred size
        // is 240px.
        strokeWidth = 8 * density;
        defaultSize = 120 * density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint = new Paint(trackPaint);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4CAF50"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * 360 is the full ring.
     */
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 120dp default unless the parent fixes the size exactly or caps it
        // below the default.
        setMeasuredDimension(resolveSize((int) defaultSize, widthMeasureSpec),
                resolveSize((int) defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        // The stroke is centred on the path, so subtracting one full stroke width keeps half of it
        // inside on each side. For example, 240px of content with a 16px stroke gives radius 112
        // and an outer edge at 120.
        float radius = (Math.min(width, height) - strokeWidth) / 2;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawOval(arcRect, trackPaint);
        if (sweepAngle > 0) {
            // The arc starts at -90 degrees, which is twelve o'clock, and sweeps above 360 are
            // clamped so it never runs past a full circle.
            canvas.drawArc(arcRect, -90, Math.min(sweepAngle, 360), false, arcPaint);
        }
        // ascent is negative and descent positive, so their half-sum is the offset from the
        // baseline to the glyph middle. With ascent -30 and descent 8, the baseline sits 11px
        // below centerY.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, centerX, baseline, textPaint);
    }
}
