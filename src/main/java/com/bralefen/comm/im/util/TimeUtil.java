package com.bralefen.comm.im.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Today's date as text, for keys that change once a day. */
public class TimeUtil {
    public static String getCurrentDate() {
        return format("yyyy-MM-dd");
    }

    public static String getDateString() {
        return format("yyyyMMdd");
    }

    public static String getDate() {
        return format("yyyy-MM-dd");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
