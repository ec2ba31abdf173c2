package com.prinono.zego.uitl;

import android.content.res.Resources;

/**
 * Converts between the play view's pixels and the dp values its H5 pages exchange (positions
 * of native controls sent to a page, areas a page asks to keep free).
 */
public class PlayViewUtil {

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
