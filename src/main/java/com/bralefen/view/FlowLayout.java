/*
 * Measuring and layout wrap children by the same rule, placing each child after the last while it
 * fits. A child too wide for the row still goes alone on its own row, so no row is left empty.
 * Measuring counts every row, including hidden ones, so the reported line count is what the
 * children need. It adds heights only for the rows up to maxLines. Layout repeats the wrapping at
 * the final width and gives children on the hidden rows zero size.
 */
package com.bralefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with a
 * small gap between children and lines. With setMaxLines, children past that many lines are not
 * shown. The number of lines the children need (all of them) goes to the OnLineNumCallBack.
 */
public class FlowLayout extends ViewGroup {

    public interface OnLineNumCallBack {
        void onLineNum(int lineNum);
    }

    private final int spacing = DisplayUtils.dip2px(8f);
    private int maxLines = Integer.MAX_VALUE;
    private OnLineNumCallBack onLineNumCallBack;
    private int lineNum;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        // Zero or less means no limit.
        this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        requestLayout();
    }

    public void setOnLineNumCallBack(OnLineNumCallBack callBack) {
        this.onLineNumCallBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int maxWidth = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || (x > 0 && x + w > available)) {
                lines++;
                // The finished line's height is added only when the new line is still shown, so
                // hidden lines add nothing to the height.
                if (lines > 1 && lines <= maxLines) {
                    height += lineHeight + spacing;
                    lineHeight = 0;
                }
                x = 0;
            }
            x += w + spacing;
            if (lines <= maxLines) {
                lineHeight = Math.max(lineHeight, h);
                maxWidth = Math.max(maxWidth, x - spacing);
            }
        }
        height += lineHeight;
        // Without an exact width, the widest shown line plus padding is used, capped by an at-most
        // limit.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(measuredWidth, widthSize);
        }
        setMeasuredDimension(measuredWidth, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Fires only when the count changes. Because lineNum starts at 0, a layout with no visible
        // children never fires it.
        if (lines != lineNum) {
            lineNum = lines;
            if (onLineNumCallBack != null) {
                onLineNumCallBack.onLineNum(lines);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                lines++;
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (lines > maxLines) {
                // Children past maxLines get an empty frame, so they take no space and are not
                // drawn.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
