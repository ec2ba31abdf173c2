package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A panel whose top edge bulges up in an arc, filled with one colour that callers change (the
 * recording overlay turns it red while a release would cancel).
 */
public class TopArcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int color = 0xFF3A3A3A;

    public TopArcView(Context context) {
        this(context, null);
    }

    public TopArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float arcHeight = Math.min(h, w / 4f);
        path.reset();
        path.moveTo(0, arcHeight);
        path.quadTo(w / 2f, -arcHeight, w, arcHeight);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
