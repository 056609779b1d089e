/*
 * Draws a ring gauge: a background arc of 270 degrees starting at 135 degrees, a progress arc over
 * it and centred percentage text. setProgress only stores the value and invalidates. onDraw
 * recomputes all the geometry from the current size and padding each time, so the gauge scales
 * with the view's bounds.
 */
package com.biz.crm.changchengdryred.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A 270 degree arc filled by a percentage, with the percentage written in its centre. Values
 * above 100 fill the whole arc; the text shows the value as given.
 */
public class ArcProgress extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final DecimalFormat format = new DecimalFormat("0.##");

    private int backColor = Color.parseColor("#E0E0E0");
    private int progressColor = Color.parseColor("#D32F2F");
    private double progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * @param percent e.g. 25 for 25%
     */
    public void setProgress(double percent) {
        this.progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gauge sits in the largest square that fits inside the padding, centred along the
        // longer side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is drawn centred on the oval's edge, so the oval is inset by half a stroke to
        // stay inside the square. Example: size 120 gives stroke 10 and a 110 px oval starting 5
        // px in.
        float stroke = size / 12f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(backColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        // Negative values clamp to 0 for the sweep, and at 0 the progress arc is skipped. Example:
        // 25 gives a sweep of 67.5 degrees.
        double clamped = Math.max(0, Math.min(100, progress));
        if (clamped > 0) {
            arcPaint.setColor(progressColor);
            canvas.drawArc(arcRect, START_ANGLE, (float) (SWEEP_ANGLE * clamped / 100), false, arcPaint);
        }

        textPaint.setTextSize(size / 6f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent (negative) plus descent centres the glyphs vertically on the
        // oval's centre, instead of putting the baseline there.
        float baseline = arcRect.centerY() - (fm.ascent + fm.descent) / 2f;
        // "0.##" prints at most two decimals and no trailing zeros, so 12.5 shows as "12.5%" and
        // 33.333 as "33.33%".
        canvas.drawText(format.format(progress) + "%", arcRect.centerX(), baseline, textPaint);
    }
}
