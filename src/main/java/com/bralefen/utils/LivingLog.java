/*
 * Sends every call to one private writer, write, which picks the logcat priority, replaces a null
 * message with "null", appends the Throwable's stack text after a line break and falls back to the
 * default tag when the tag is null or empty. The many named forms differ only in priority, in
 * whether they pass a Throwable and in how they build the message. Varargs forms concatenate their
 * values with join, debugFormat may use String.format, and the stack helpers make a fresh
 * Exception to capture the caller's own stack. No logging call checks isDebug, so output does not
 * depend on the build type.
 */
package com.bralefen.utils;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.env.AppEnvLite;

import java.util.Map;

/**
 * The app's logcat logger. Every level writes to logcat under the given tag; the calls that take a
 * Throwable print its stack as well. The "with values" forms join their arguments into one line.
 */
public class LivingLog {
    private static final String DEFAULT_TAG = "LivingLog";

    /**
     * Reads FLAG_DEBUGGABLE from the application's info; when AppEnvLite has no context yet it
     * answers false rather than touching a null context.
     */
    public static boolean isDebug() {
        if (AppEnvLite.getContext() == null) {
            return false;
        }
        return (AppEnvLite.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    /**
     * Concatenates values with no separator, so join("id=", 7, null) gives "id=7null"; a null
     * array gives the empty string.
     */
    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * Every public logging method ends here; Log.println takes the priority as an int, which is
     * why each caller passes one of the Log level constants.
     */
    private static void write(int level, String tag, String msg, Throwable tr) {
        String m = msg == null ? "null" : msg;
        if (tr != null) {
            m = m + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag(tag), m);
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void d(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void debug(String tag, Object... msgs) { write(Log.DEBUG, tag, join(msgs), null); }

    public static void debug(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void debugArgs(String tag, Object... msgs) { write(Log.DEBUG, tag, join(msgs), null); }

    public static void debugWithArgs(String tag, Object... msgs) { write(Log.DEBUG, tag, join(msgs), null); }

    public static void debugTagged(String tag, String subTag, String msg) { write(Log.DEBUG, tag, "[" + subTag + "] " + msg, null); }

    /**
     * When the format holds a % sign it goes through String.format, so ("%d items", 3) gives "3
     * items"; otherwise the arguments are appended as join does. If formatting throws, as with
     * "%d" given a String, or the format is null, the same concatenation is used instead, so a bad
     * pattern still produces a log line.
     */
    public static void debugFormat(String tag, String format, Object... args) {
        String msg;
        try {
            msg = format.contains("%") ? String.format(format, args) : format + join(args);
        } catch (Exception e) {
            msg = format + join(args);
        }
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debugWithTrace(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void debugWithStack(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void log(String msg) { write(Log.DEBUG, DEFAULT_TAG, msg, null); }

    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logTag(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logValues(String tag, Object... msgs) { write(Log.DEBUG, tag, join(msgs), null); }

    public static void logObject(String tag, Object value) { write(Log.DEBUG, tag, String.valueOf(value), null); }

    /**
     * Both branches produce the event, a space and the params' string form: a Map prints as its
     * toString, such as {k=v}, and a null params prints as "null".
     */
    public static void logParams(String tag, String event, Object params) {
        if (params instanceof Map) {
            write(Log.DEBUG, tag, event + " " + params, null);
        } else {
            write(Log.DEBUG, tag, event + " " + String.valueOf(params), null);
        }
    }

    public static void logWithThrowable(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void logWithStack(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void logStack(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    /**
     * The Exception is never thrown; it only captures the stack at this point so logcat shows the
     * path that led to trace.
     */
    public static void trace(String tag) { write(Log.DEBUG, tag, "trace", new Exception("trace")); }

    public static void trace(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void trace(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void print(String msg) { write(Log.DEBUG, DEFAULT_TAG, msg, null); }

    public static void print(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void infoWithTrace(String tag, String msg, Throwable tr) { write(Log.INFO, tag, msg, tr); }

    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    /**
     * A Throwable detail is logged with its stack; any other detail, including null, is appended
     * straight to msg with no separator, so e(tag, "code=", 5) logs "code=5".
     */
    public static void e(String tag, String msg, Object detail) {
        if (detail instanceof Throwable) {
            write(Log.ERROR, tag, msg, (Throwable) detail);
        } else {
            write(Log.ERROR, tag, msg + detail, null);
        }
    }

    public static void error(String msg) { write(Log.ERROR, DEFAULT_TAG, msg, null); }

    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public static void error(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

    public static void errorWithException(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public static void logException(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

    /**
     * This and getCallStack build an Exception only to render the current thread's stack as text;
     * the first line names the Exception with its message.
     */
    public static String getStackTraceString() { return Log.getStackTraceString(new Exception("stack")); }

    public static String getStackTraceString(Throwable tr) { return Log.getStackTraceString(tr); }

    public static String getStackTrace(Throwable tr) { return Log.getStackTraceString(tr); }

    public static String getCallStack() { return Log.getStackTraceString(new Exception("call stack")); }
}
