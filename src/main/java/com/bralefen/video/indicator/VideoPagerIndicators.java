/*
 * Shows the pager's position as a vertical column of at most five dots covering a window of pages,
 * with `first` as the page of the top dot. `setup` builds the dots and places the window around a
 * position. The move methods shift the window only when the position leaves it, and then `select`
 * lights one dot. `setup` must run first, since the window's size is the child count.
 */
package com.bralefen.video.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The detail pager's position: a column of up to MAX_DOTS dots over a window of the pages, the
 * current page's dot lit; moving past the window's edge slides it.
 */
public class VideoPagerIndicators extends LinearLayout {
    private static final int MAX_DOTS = 5;
    /** The page of the first dot. */
    private int first;

    public VideoPagerIndicators(Context context) {
        this(context, null);
    }

    public VideoPagerIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(int sum, int position) {
        removeAllViews();
        int n = Math.min(sum, MAX_DOTS);
        // 6dp in pixels; each dot gets half that above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < n; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(0, size / 2, 0, size / 2);
            addView(dot, lp);
        }
        // Keeps the window inside the pages: with sum 8, five dots and position 6, first becomes
        // min(6, 3) = 3, so the dots cover pages 3 to 7.
        first = Math.max(0, Math.min(position, sum - n));
        select(position);
    }

    public void moveDown(int position) {
        if (position >= first + getChildCount()) {
            // Slides the window so position is the bottom dot: with first 0, five dots and
            // position 5, first becomes 1.
            first = position - getChildCount() + 1;
        }
        select(position);
    }

    public void moveUp(int position) {
        if (position < first) {
            first = position;
        }
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the window leaves every dot dimmed.
            getChildAt(i).setAlpha(first + i == position ? 1f : 0.4f);
        }
    }
}
