package com.bralefen.virtuallive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring that shows how far the virtual-live resources have loaded: a circle in the circle
 * colour, and over it an arc from the top, clockwise, for the progress (0 to 1) in the progress
 * colour. The paint style and stroke width apply to both; the values take effect on refresh().
 */
public class VirtualLiveCircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int progressColor = Color.RED;
    private int circleColor = Color.WHITE;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private float strokeWidth = 4f;

    public VirtualLiveCircleProgress(Context context) {
        super(context);
    }

    public VirtualLiveCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualLiveCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        canvas.drawOval(oval, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90f, 360f * progress, paintStyle != Paint.Style.STROKE, paint);
    }
}
