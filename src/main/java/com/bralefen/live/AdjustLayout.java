/*
 * Arranges the visible children in a grid of mode columns, filling each row left to right before
 * starting the next. onMeasure and onLayout walk the children in the same order with the same
 * column counter and both skip GONE children, so a change to one loop must be made in the other
 * too.
 */
package com.bralefen.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of as many columns as its mode (the tools panel: 2 in portrait,
 * 3 in landscape), each column an equal share of the width; a row is as tall as its tallest child.
 */
public class AdjustLayout extends ViewGroup {
    /**
     * Starts at 2 columns; setMode keeps it at 1 or more, so the divisions below never divide by
     * zero.
     */
    private int mode = 2;

    public AdjustLayout(Context context) {
        super(context);
    }

    public AdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The number of columns; values below 1 count as 1. */
    public void setMode(int mode) {
        int columns = Math.max(1, mode);
        if (this.mode != columns) {
            this.mode = columns;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: 300 wide with 10 padding each side and 3 columns gives 280 / 3 = 93,
        // leaving 1 pixel unused at the right.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mode;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The width is forced to the cell; the height follows the child's own layout height
            // against this view's height spec, with no padding taken off.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == mode) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, unfilled row; when the child count is a multiple of mode this adds 0.
        height += rowHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same formula as onMeasure but from the laid-out bounds, so the cells line up only when
        // these match the measured width.
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / mode;
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * cellWidth;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == mode) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
