/*
 * Turns timestamps into display strings (relative times, chat times, durations and countdowns) and
 * answers day and recency questions against the device clock and default time zone. Each
 * Object-taking time method first normalises its input through toMillis. A result of zero or below
 * therefore gives "" or false instead of a date. Relative and chat formats decide "today" and
 * "yesterday" through isToday and isSameDay on calendar fields. Durations are plain arithmetic on
 * whole seconds. Many public methods only forward to another, so behaviour lives in the few they
 * delegate to.
 */
package com.bralefen.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times for display. A time given as a number below 10^11 is taken as seconds, larger
 * as milliseconds; text is read as such a number.
 */
public class TimeUtils {
    /**
     * One day, 86,400,000 ms. It serves as a fixed window in isRecent and isWithinDays, and as the
     * shift that turns a "yesterday" test into a "today" test.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    static long toMillis(Object time) {
        long t = NumberUtils.toLong(time, 0);
        // Example: 1,700,000,000 is below 10^11, so it is read as seconds and becomes
        // 1,700,000,000,000 ms; 1,700,000,000,000 is returned as is. Zero and negatives pass
        // through unchanged, so callers treat t <= 0 as "no time".
        return t > 0 && t < 100000000000L ? t * 1000 : t;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is built for each call because the class keeps mutable state and
        // is not thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String formatTime(Object time, String format) {
        long t = toMillis(time);
        return t <= 0 ? "" : formatDate(new Date(t), format);
    }

    public static String format(Object time, String format) {
        return formatTime(time, format);
    }

    public static String formatMillis(long millis, String format) {
        // No toMillis step here: millis is used exactly as given, so 0 formats as the epoch rather
        // than "".
        return formatDate(new Date(millis), format);
    }

    /** "刚刚", "N分钟前", "N小时前", "昨天", then the date. */
    public static String formatTime(Object time) {
        long t = toMillis(time);
        if (t <= 0) {
            return "";
        }
        // A future time gives a negative diff, which falls into the "刚刚" branch.
        long diff = System.currentTimeMillis() - t;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        // Under an hour, minutes win even across midnight: 23:50 yesterday seen at 00:10 gives
        // "20分钟前".
        if (diff < 60 * 60 * 1000L) {
            // Integer division floors, so 119 seconds gives "1分钟前".
            return diff / 60000 + "分钟前";
        }
        // Hours are shown only while t is on today's calendar date. For example, 3 h 40 min ago
        // today gives "3小时前". An older time from before midnight goes on to the yesterday test.
        if (isToday(t)) {
            return diff / 3600000 + "小时前";
        }
        // Shifting t forward one day and asking isToday detects yesterday: 22:00 yesterday plus 24
        // h lands on today's date.
        if (isToday(t + DAY)) {
            return "昨天";
        }
        // The current year is read before the same Calendar is moved to t, so the comparison is
        // between now and t. The same year gives "MM-dd"; any other year gives "yyyy-MM-dd".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(t);
        return formatDate(new Date(t), c.get(Calendar.YEAR) == year ? "MM-dd" : "yyyy-MM-dd");
    }

    public static String formatMessageTime(Object time) {
        return formatTime(time);
    }

    public static String formatCommentTime(Object time) {
        return formatTime(time);
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", else the date and time. */
    public static String formatChatTime(Object time) {
        long t = toMillis(time);
        if (t <= 0) {
            return "";
        }
        // Unlike formatTime there is no minutes-ago step: any time on today's date, including a
        // future one, shows as a clock time.
        if (isToday(t)) {
            return formatDate(new Date(t), "HH:mm");
        }
        if (isToday(t + DAY)) {
            return "昨天 " + formatDate(new Date(t), "HH:mm");
        }
        return formatDate(new Date(t), "yyyy-MM-dd HH:mm");
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour. */
    public static String formatDuration(Object seconds) {
        return formatDuration(seconds, ":");
    }

    public static String formatDuration(Object seconds, String separator) {
        long s = Math.max(0, NumberUtils.toLong(seconds, 0));
        long h = s / 3600;
        // Example: 3725 s gives h=1, m=2, sec=5, which prints as "1:02:05"; 125 s prints as
        // "02:05". Negatives are clamped to 0 above, so they print as "00:00".
        long m = s % 3600 / 60;
        long sec = s % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d%s%02d%s%02d", h, separator, m, separator, sec);
        }
        return String.format(Locale.US, "%02d%s%02d", m, separator, sec);
    }

    /** With withHours, always "hh:mm:ss". */
    public static String formatDuration(Object seconds, boolean withHours) {
        long s = Math.max(0, NumberUtils.toLong(seconds, 0));
        if (!withHours) {
            return formatDuration(s);
        }
        // Hours are padded to two digits but not capped: 360,000 s gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static String formatCountdown(Object seconds) {
        return formatDuration(seconds, true);
    }

    public static String formatSeconds(Object seconds) {
        return formatDuration(seconds);
    }

    public static boolean isSameDay(Object t1, Object t2) {
        // Date objects are read directly and anything else goes through toMillis, so a seconds
        // value and a milliseconds value for the same moment compare alike.
        long a = t1 instanceof Date ? ((Date) t1).getTime() : toMillis(t1);
        long b = t2 instanceof Date ? ((Date) t2).getTime() : toMillis(t2);
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(a);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(b);
        // Calendar dates in the default time zone are compared, not a 24-hour window, so 23:59 and
        // 00:01 the next morning count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Object time) {
        long t = toMillis(time);
        return t > 0 && isSameDay(t, System.currentTimeMillis());
    }

    /** Within the last 24 hours. */
    public static boolean isRecent(Object time) {
        long t = toMillis(time);
        return t > 0 && System.currentTimeMillis() - t < DAY;
    }

    public static boolean isWithinDays(Object time, int days) {
        long t = toMillis(time);
        // days * DAY is computed in long because DAY is long, so large day counts do not overflow
        // int.
        return t > 0 && System.currentTimeMillis() - t < days * DAY;
    }

    /** Milliseconds at the start of tomorrow. */
    public static long getTomorrowStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Midnight today in the default time zone, plus a fixed 24 hours.
        return c.getTimeInMillis() + DAY;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text as milliseconds; 0 when it cannot be read. */
    public static long parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Formats are tried longest first because parse(String) need not consume the whole text;
        // "yyyy-MM-dd" tried first would accept a full date-time and silently drop the time.
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                Date d = new SimpleDateFormat(f, Locale.US).parse(text);
                if (d != null) {
                    return d.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * The time recorded under the key (when a scheme link was clicked), in milliseconds; 0 when
     * none was recorded.
     */
    public static long getRecordTime(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        // Values are read from the private "record_time" preferences file; a key that was never
        // written gives the default 0.
        return context.getSharedPreferences("record_time", Context.MODE_PRIVATE).getLong(key, 0);
    }
}
