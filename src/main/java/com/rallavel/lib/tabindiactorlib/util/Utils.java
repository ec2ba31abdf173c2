/*
 * Looks up strings through the library's app context: getString2 formats a resource string and
 * returns an empty string when no context is available.
 */
package com.rallavel.lib.tabindiactorlib.util;

import com.rallavel.lib.tabindiactorlib.R;
import com.rallavel.lib.tabindiactorlib.TabIndiactorAppEnv;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {
    /**
     * Computed once, when the class initializes; if the app context is not set at that moment,
     * these values are empty and stay empty.
     */
    public static final String yearSeparator = getString2(R.string.year_separator);
    public static final String monthSeparator = getString2(R.string.month_separator);
    public static final String daySeparator = getString2(R.string.day_separator);

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm");

        new SimpleDateFormat("yyyy"
                + yearSeparator + "MM" + monthSeparator + "dd" + daySeparator);

        new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss_SS");

        new SimpleDateFormat(
                "yyyy-MM-dd");

        new SimpleDateFormat("yyyy"
                + yearSeparator + "MM" + monthSeparator + "dd" + daySeparator + " HH:mm");

        new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());

        new SimpleDateFormat("MM" + monthSeparator
                + "dd" + daySeparator, Locale.getDefault());

        new SimpleDateFormat(
                "HH:mm", Locale.getDefault());

        new SimpleDateFormat("yyyy" +
                yearSeparator + "MM" + monthSeparator + "dd" + daySeparator + " HH:mm:ss");

        new SimpleDateFormat("HH:mm:ss.SSS");

        new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * formatArgs fill placeholders in the resource string through Context.getString. With no
     * context the result is "" rather than null, so callers never get null back.
     */
    public static String getString2(int resId, Object... formatArgs) {
        String str = "";
        if (TabIndiactorAppEnv.getContext() != null) {
            str = TabIndiactorAppEnv.getContext().getString(resId, formatArgs);
        }
        return str;
    }
}
