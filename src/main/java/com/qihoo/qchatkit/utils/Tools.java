package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small conversions the kit's screens use: dp to pixels, a page title, digits-only text.
 */
public class Tools {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static void setTitleContent(Activity activity, TextView title, String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /** True for non-empty text made of digits only. */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
