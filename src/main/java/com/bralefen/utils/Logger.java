/*
 * Writes to logcat directly through android.util.Log, either under the tag kept by an instance or
 * under a tag passed to each static call. Varargs forms go through join, which, unlike
 * LivingLog's, puts one space between values. Single-message forms use String.valueOf, so a null
 * message logs as "null".
 */
package com.bralefen.utils;

import android.util.Log;

/**
 * A logger with a fixed tag (new Logger(tag), getLogger(tag)), and static helpers that join their
 * values into one line.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        // Only the instance path substitutes "Logger" for a null tag; the static methods pass
        // their tag to Log unchanged.
        this.tag = tag == null ? "Logger" : tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /**
     * Space-separated: join("w", 3, null) gives "w 3 null"; a null array gives the empty string.
     */
    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    /** Logs the values under this logger's tag. */
    public void log(Object... values) {
        Log.d(tag, join(values));
    }

    public static void log(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logValues(Object... values) {
        Log.d("Logger", join(values));
    }
}
