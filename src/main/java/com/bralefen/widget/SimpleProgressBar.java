/*
 * Draws a rounded track across the whole view and, over it, a rounded fill whose width is the
 * view's width times progress/max, capped at the full width. Each setter stores its value and
 * invalidates the view.
 */
package com.bralefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A flat rounded bar filled to progress of max (the fill stops at the end). */
public class SimpleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int trackColor = Color.parseColor("#33FFFFFF");
    private int progressColor = Color.parseColor("#FFFF4A6E");
    /**
     * Kept as a long so large amounts fit; the int overloads only widen.
     */
    private long max = 100;
    private long progress;

    public SimpleProgressBar(Context context) {
        super(context);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setMax(int max) {
        setMax((long) max);
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((long) progress);
    }

    public void setMaxProgress(long max) {
        setMax(max);
    }

    public void setCurrentProgress(long progress) {
        setProgress(progress);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the radius makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Nothing is filled when max or progress is zero or below, which also keeps the division
        // away from zero.
        if (max > 0 && progress > 0) {
            // Example: progress 30 of max 120 on a 200 px bar gives 0.25 and a 50 px fill;
            // progress 150 gives 1.25, capped to 1, filling all 200 px.
            float fraction = Math.min(1f, progress / (float) max);
            rect.right = getWidth() * fraction;
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
