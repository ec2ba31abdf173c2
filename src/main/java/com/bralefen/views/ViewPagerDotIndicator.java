/*
 * Draws a row of page dots, one per page, with the current one in a lighter colour. setCurrent and
 * its two aliases store the position and count, then request both a new layout and a redraw,
 * because the measured width depends on the count. onMeasure and onDraw compute the same content
 * width, so the row drawn matches the space measured. In mode 1 the current dot is stretched into
 * a rounded bar, and every later dot shifts right by the extra length.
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
 * The row of dots under a paged list: one dot a page, the current one lit. Dots have a radius
 * and lie spacing apart (centre to centre); in mode (style) 1 the current dot is drawn as a
 * short bar. The page is set by setCurrent, setCurrentPage or updateDots (position, count).
 */
public class ViewPagerDotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int radius = DisplayUtils.dip2px(3f);
    private int spacing = DisplayUtils.dip2px(12f);
    /**
     * Only the value 1 turns on the bar; any other value draws all circles.
     */
    private int mode;
    /**
     * Not checked against count, so a position outside 0..count-1 leaves every dot unlit.
     */
    private int current;
    private int count;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.parseColor("#66FFFFFF");

    public ViewPagerDotIndicator(Context context) {
        super(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotSize(int radius, int spacing) {
        this.radius = radius;
        this.spacing = spacing;
        // Layout is requested as well as a redraw because radius and spacing decide the measured
        // width and height.
        requestLayout();
        invalidate();
    }

    public void setDotSizeAndSpacing(int radius, int spacing) {
        setDotSize(radius, spacing);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setDotStyle(int style) {
        setMode(style);
    }

    public void setCurrent(int position, int count) {
        this.current = position;
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page, int count) {
        setCurrent(page, count);
    }

    public void updateDots(int position, int count) {
        setCurrent(position, count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: count 5, spacing 36, radius 9 in mode 0 gives 4*36 + 18 = 162 px, from the
        // first dot's left edge to the last dot's right edge; mode 1 adds 18 for the bar, giving
        // 180.
        int width = count <= 0 ? 0 : (count - 1) * spacing + 2 * radius + (mode == 1 ? 2 * radius : 0);
        // resolveSize lets an exact or at-most spec from the parent override the wanted size; the
        // height wants one dot diameter plus padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        int extra = mode == 1 ? 2 * radius : 0;
        float total = (count - 1) * spacing + 2 * radius + extra;
        // The row is centred in the full view width, padding ignored, and x starts at the first
        // dot's centre.
        float x = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == current;
            paint.setColor(selected ? selectedColor : normalColor);
            if (selected && mode == 1) {
                // The bar runs from x - radius to x + radius + extra, which is 4 * radius long,
                // with corners rounded by radius so its ends look like half dots.
                bar.set(x - radius, cy - radius, x + radius + extra, cy + radius);
                canvas.drawRoundRect(bar, radius, radius, paint);
                // Moves every later dot right by the bar's extra length so none overlaps it,
                // matching the extra counted into total.
                x += extra;
            } else {
                canvas.drawCircle(x, cy, radius, paint);
            }
            x += spacing;
        }
    }
}
