/*
 * Changes size and margin fields of a view's existing layout params and sets them back with
 * setLayoutParams, which makes the parent lay the view out again. Every method does nothing when
 * the view is null or its params don't fit. The margin methods need MarginLayoutParams, found
 * through the shared margins helper, while the size methods take any LayoutParams. setMarginsDp
 * converts through DisplayUtils.dip2px first, and setMarginLeft only delegates to setLeftMargin.
 */
package com.bralefen.utils;

import android.view.View;
import android.view.ViewGroup;

/** Changes a view's size or margins in its layout params (in pixels unless named dp). */
public class ViewUtilsLite {

    /**
     * Returns null instead of throwing when the params are absent (instanceof is false for null)
     * or are not margin params, so callers check one value.
     */
    private static ViewGroup.MarginLayoutParams margins(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.setMargins(left, top, right, bottom);
            // Setting the same params object back is what requests a new layout; changing the
            // fields alone would not be noticed.
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginsDp(View view, int left, int top, int right, int bottom) {
        setMargins(view, DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right),
                DisplayUtils.dip2px(bottom));
    }

    public static void setLeftMargin(View view, int left) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            // Only this margin changes; the other three keep their values.
            lp.leftMargin = left;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginLeft(View view, int left) {
        setLeftMargin(view, left);
    }

    public static void setRightMargin(View view, int right) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.rightMargin = right;
            view.setLayoutParams(lp);
        }
    }

    public static void setTopMargin(View view, int top) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    public static void setSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Width and height take pixels or the LayoutParams constants MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2).
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }
}
