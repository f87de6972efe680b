/*
 * Draws a pentagon radar chart. It has four grid pentagons, five spokes, a filled and outlined
 * polygon of the values, and a label beyond each axis. setUpData only stores the clamped values,
 * and show calls invalidate to draw them. One shared Path is rebuilt by buildPolygon and must be
 * drawn before the next call overwrites it. The view asks for a 260dp square when the measure
 * specs allow.
 */
package cn.com.fennovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.com.fennovel.app.R;

/**
 * Five-axis radar chart. The first axis points up and the others follow clockwise; each value
 * runs from 0 at the centre to 1 at the outer ring.
 */
public class RadarView extends View {

    /**
     * Angles divide the circle by this count. LABELS and setUpData's array must each have exactly
     * this many entries.
     */
    private static final int AXIS_COUNT = 5;
    /**
     * Ring k sits at k/4 of the radius: 0.25, 0.5, 0.75 and 1.
     */
    private static final int RING_COUNT = 4;

    /**
     * The label order matches setUpData's parameters and the axis index; index 0 is drawn at the
     * top.
     */
    private static final int[] LABELS = new int[]{R.string.radar_identity, R.string.radar_driving_routine,
            R.string.radar_driving_mileage, R.string.radar_driving_habit, R.string.radar_driving_experience};

    private float[] values = new float[AXIS_COUNT];

    private float defaultSize;
    private Paint gridPaint;
    private Paint areaPaint;
    private Paint edgePaint;
    private Paint labelPaint;
    /**
     * One Path is reused for every polygon; buildPolygon resets it each time.
     */
    private Path path = new Path();

    public RadarView(Context context) {
        super(context);
        setUpView();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        float density = getResources().getDisplayMetrics().density;
        // 260dp is both the default width and the default height.
        defaultSize = 260 * density;
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1 * density);
        gridPaint.setColor(Color.parseColor("#CCCCCC"));
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);
        // The leading 66 is the alpha byte, so the fill is partly transparent and the grid lines
        // beneath it stay visible.
        areaPaint.setColor(Color.parseColor("#662196F3"));
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(2 * density);
        edgePaint.setColor(Color.parseColor("#2196F3"));
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * Values are clamped to 0..1. Call show to draw them.
     */
    public void setUpData(float identity, float drivingRoutine, float drivingMileage, float drivingHabit,
                          float drivingExperience) {
        float[] data = new float[]{identity, drivingRoutine, drivingMileage, drivingHabit, drivingExperience};
        for (int i = 0; i < AXIS_COUNT; i++) {
            // Each value is clamped: 1.3 becomes 1 and -0.2 becomes 0.
            values[i] = Math.max(0, Math.min(data[i], 1));
        }
    }

    public void show() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default unless the spec is exact or caps the size lower.
        setMeasuredDimension(resolveSize((int) defaultSize, widthMeasureSpec),
                resolveSize((int) defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        float labelHeight = labelPaint.descent() - labelPaint.ascent();
        // Room is left around the outer ring for one line of label text.
        float radius = Math.min(width, height) / 2 - labelHeight * 1.5f;

        for (int ring = 1; ring <= RING_COUNT; ring++) {
            // Each grid ring is a regular pentagon, because null values makes buildPolygon use the
            // full ring radius on every axis.
            buildPolygon(centerX, centerY, radius * ring / RING_COUNT, null);
            canvas.drawPath(path, gridPaint);
        }
        for (int i = 0; i < AXIS_COUNT; i++) {
            canvas.drawLine(centerX, centerY, pointX(centerX, radius, i), pointY(centerY, radius, i), gridPaint);
        }

        // The value polygon uses the outer radius scaled per axis, so a value of 0.5 reaches the
        // second ring.
        buildPolygon(centerX, centerY, radius, values);
        canvas.drawPath(path, areaPaint);
        canvas.drawPath(path, edgePaint);

        for (int i = 0; i < AXIS_COUNT; i++) {
            float labelRadius = radius + labelHeight;
            float x = pointX(centerX, labelRadius, i);
            // CENTER alignment centres the text on x. Subtracting half of descent+ascent centres
            // it vertically on the point.
            float y = pointY(centerY, labelRadius, i) - (labelPaint.descent() + labelPaint.ascent()) / 2;
            canvas.drawText(getResources().getString(LABELS[i]), x, y, labelPaint);
        }
    }

    /**
     * Fills path with the five points at the given radius, each scaled by its value when values
     * is not null.
     */
    private void buildPolygon(float centerX, float centerY, float radius, float[] values) {
        path.reset();
        for (int i = 0; i < AXIS_COUNT; i++) {
            // A null values array gives a regular pentagon; otherwise axis i reaches radius times
            // values[i].
            float r = values == null ? radius : radius * values[i];
            float x = pointX(centerX, r, i);
            float y = pointY(centerY, r, i);
            // The first point starts the path and each later point adds a line; close then joins
            // the last point back to the first.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    private float pointX(float centerX, float radius, int axis) {
        // The angle is 2π·axis/5 measured from straight up. Axis 0 gives sin 0 = 0, and axis 1
        // (72°) gives x = centre + 0.951r, to the right, so axes run clockwise.
        return centerX + (float) (radius * Math.sin(2 * Math.PI * axis / AXIS_COUNT));
    }

    private float pointY(float centerY, float radius, int axis) {
        // Screen y grows downward, so y subtracts r·cos: axis 0 lands r above the centre, and axis
        // 1 lands 0.309r above it.
        return centerY - (float) (radius * Math.cos(2 * Math.PI * axis / AXIS_COUNT));
    }
}
