package com.bralefen.utils;

/** dp to pixels on this screen. */
public class DensityUtil {
    public static int dip2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
