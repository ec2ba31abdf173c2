/*
 * Draws a centred row of dots for a banner's pages, with the current dot in solid white and the
 * others in half-transparent white, and with sizes given in dp converted to pixels by the screen
 * density. setCount and selectIndex change the two ints that onDraw reads.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots under a banner: one dot for each card, the current one filled. A single card
 * shows no dots.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int current;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and gap 6dp become 6px and 12px at density 2.
        radius = 3 * density;
        gap = 6 * density;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        // When the count shrinks, a selection that falls outside the new range goes back to the
        // first dot.
        if (current >= this.count) {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    public void selectIndex(int index) {
        // Out-of-range indexes are ignored rather than clamped.
        if (index < 0 || index >= count || index == current) {
            return;
        }
        current = index;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        selectIndex(index);
    }

    public int getCurrentIndex() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height holds one dot plus one gap, so at density 2 it is 6*2+12 = 24px, plus
        // padding.
        int height = (int) (radius * 2 + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count < 2) {
            return;
        }
        float step = radius * 2 + gap;
        // The row is count steps minus the trailing gap, centred: with width 300, radius 6, gap 12
        // and 3 dots, step 24 and row 60 give a first centre at (300-60)/2+6 = 126.
        float x = (getWidth() - (count * step - gap)) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
