/*
 * Forwards short debug and error calls to LivingLog, and logs a Throwable's stack text at error
 * level under the fixed tag LogUtils; printStackTrace does exactly what printException does.
 */
package com.bralefen.utils;

import android.util.Log;

/** Short log calls over LivingLog, and exceptions written to the log. */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        LivingLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LivingLog.e(tag, msg);
    }

    public static void printException(Throwable e) {
        LivingLog.e(TAG, getStackTraceString(e));
    }

    public static void printStackTrace(Throwable e) {
        printException(e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
