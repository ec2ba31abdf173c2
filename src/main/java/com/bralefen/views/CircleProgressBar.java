/*
 * Draws a faint full ring and, over it, a yellow arc from 12 o'clock that sweeps clockwise in
 * proportion to progress / max. setMax and setProgress clamp their input and redraw, and onDraw
 * computes the arc from the stored values on each pass.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.utils.DisplayUtils;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = DisplayUtils.dpToPx(2f);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps give the arc rounded ends; the track is a closed oval and needs none.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFC800"));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max is stored as 0, which draws only the track.
        this.max = Math.max(max, 0);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Kept between 0 and max.
     */
    public void setProgress(int progress) {
        // Clamped against the max at call time. For example, 150 with max 100 stores 100, and −5
        // stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, so the stroke fits inside the padding box rather
        // than being cut at the edges.
        float half = trackPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, trackPaint);
        // Skips the arc when max is 0, which avoids dividing by zero, and when progress is 0.
        if (max > 0 && progress > 0) {
            // −90° is 12 o'clock. Progress 25 of 100 sweeps 90°, up to 3 o'clock.
            canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint);
        }
    }
}
