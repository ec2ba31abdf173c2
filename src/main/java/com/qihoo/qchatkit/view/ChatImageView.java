/*
 * Extends ImageView with a second drawing mode chosen by the draw_self flag. setData stores a
 * bitmap, a matrix, an opaque green SRC_IN fill paint and the target rectangles, clears the
 * background, then sets draw_self. setBackgroundDrawable and setImageResource clear draw_self
 * again. onDraw___ branches on that flag between the stored rounded rectangle and ImageView's own
 * drawing, while onDraw hands every frame to ImageView.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChatImageView extends ImageView{

    /**
     * True only after setData has finished; onDraw___ reads it to pick its drawing path.
     */
    boolean draw_self = false;
    Bitmap mBitmap;
    Rect rect;
    RectF rectF;
    float roundPx;
    Paint mPaint;
    Rect rect_bmp;
    PaintFlagsDrawFilter DrawFilter_normal;
    Matrix MatrixScal;



    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void onDraw___(Canvas canvas) {
        if (draw_self){
            try {
                // The corner radius here is a fixed 5 px on both axes, independent of roundPx.
                canvas.drawRoundRect(rectF, 5f, 5f, mPaint);
                // save and restore bracket the matrix and draw filter, so the canvas returns to
                // its earlier state for later drawing.
                canvas.save();
                canvas.concat(MatrixScal);
                canvas.setDrawFilter(DrawFilter_normal);
                canvas.restore();
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        draw_self = false;
        super.setBackgroundDrawable(d);
    }


    public void setData(Bitmap bitmap, android.graphics.Matrix mMatrix, int w_scal, int h_scal, int roundPx_w){
        mBitmap = bitmap;
        roundPx = roundPx_w;
        MatrixScal = mMatrix;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        // This second call replaces the white set just above, so the fill is opaque green.
        mPaint.setColor(0xFF00FF00);
        mPaint.setStrokeWidth(0f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The target area starts at the origin; for example, w_scal 200 and h_scal 150 give a 200
        // x 150 rectangle.
        rect = new Rect(0, 0, w_scal, h_scal);
        rectF = new RectF(rect);
        // The bitmap must be non-null here, or getWidth throws.
        rect_bmp = new Rect(0, 0, mBitmap.getWidth(),mBitmap.getHeight());
        DrawFilter_normal = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        setBackgroundDrawable(null);

        // Set after the setBackgroundDrawable(null) call above, because that override resets
        // draw_self to false.
        draw_self = true;
    }

    @Override
    public void setImageResource(int resId) {
        draw_self = false;
        super.setImageResource(resId);
    }
}
