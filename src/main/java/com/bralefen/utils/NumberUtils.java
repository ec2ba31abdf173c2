/*
 * Turns loose values (numbers, numeric text, null) into longs, ints and floats, falling back to a
 * default instead of throwing, and shows counts in 万/亿 units. Odd input goes through toLong, which
 * reads text as a BigDecimal. The unit formatters divide exactly and cut decimals toward zero.
 * setNumberWithUnit splits a formatted count across two views.
 */
package com.bralefen.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number parsing that never throws (a default instead), counts shown with 万/亿 units, and ages from
 * birthdays.
 */
public class NumberUtils {
    public static final String TEN_THOUSAND = "万";
    public static final String HUNDRED_MILLION = "亿";

    /**
     * Number values keep Java's narrowing, so a double drops its fraction. Other values are read
     * from their trimmed text as a BigDecimal: "12.9" gives 12 and "1e3" gives 1000. Anything that
     * cannot be read gives def.
     */
    static long toLong(Object value, long def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return new BigDecimal(String.valueOf(value).trim()).longValue();
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        // Plain integer text takes this path; text such as "12.5" fails here and falls back to
        // toLong, giving 12.
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return toLong(s, def);
        }
    }

    public static long parseNumber(String s, long def) {
        return parseLong(s, def);
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        // Text past int range, like "3000000000", fails here and returns from toLong as a long;
        // the cast keeps only its low 32 bits.
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return (int) toLong(s, def);
        }
    }

    public static float parseFloat(String s, float def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Truncates toward zero, then drops trailing zeros. For 100000/10000 the 10.0 strips to 1E+1,
     * and toPlainString prints "10".
     */
    private static String trim(BigDecimal d, int decimals) {
        return d.setScale(decimals, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /** Below 10,000 the number itself; then "1.2万", and from 100,000,000 "3.4亿". */
    public static String formatNumber(Object value) {
        return formatNumber(value, 1);
    }

    public static String formatNumber(Object value, int decimals) {
        long n = toLong(value, 0);
        // The thresholds test the absolute value, so -12345 gives "-1.2万". Dividing by 10000 or
        // 100000000 is always exact, so divide cannot throw.
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        }
        if (Math.abs(n) < 100000000L) {
            // For example, 12345/10000 = 1.2345, which is cut to 1.2 and gives "1.2万"; exactly
            // 10000 gives "1万".
            return trim(BigDecimal.valueOf(n).divide(BigDecimal.valueOf(10000)), decimals) + TEN_THOUSAND;
        }
        return trim(BigDecimal.valueOf(n).divide(BigDecimal.valueOf(100000000L)), decimals) + HUNDRED_MILLION;
    }

    /** With the unit "w": "1.2w" for 12,000; other units as formatNumber. */
    public static String formatNumber(Object value, String unit) {
        return formatWithUnit(value, unit);
    }

    public static String formatWithUnit(Object value, String unit) {
        long n = toLong(value, 0);
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        }
        // Only one step is taken, so 150000000 gives "15000" plus the unit.
        return trim(BigDecimal.valueOf(n).divide(BigDecimal.valueOf(10000)), 1) + unit;
    }

    /**
     * Steps of 10,000 with the three given unit names (万, 亿, 兆): the number of decimals, with
     * minDecimals kept even when they are zero.
     */
    public static String formatWithUnit(Object value, int decimals, int minDecimals, String unit1, String unit2, String unit3) {
        BigDecimal n = BigDecimal.valueOf(toLong(value, 0));
        String[] units = {unit1, unit2, unit3};
        BigDecimal step = BigDecimal.valueOf(10000);
        String unit = "";
        // Divides while the value is at least 10000 and a unit is left; 123456789 stops after two
        // steps at 1.23456789 with unit2.
        for (int i = 0; i < units.length && n.abs().compareTo(step) >= 0; i++) {
            n = n.divide(step);
            unit = units[i];
        }
        if (unit.isEmpty()) {
            return n.toPlainString();
        }
        // With decimals 2 and minDecimals 1, 100000000 becomes 1.00, strips to 1 of scale 0, and
        // is padded to "1.0".
        BigDecimal scaled = n.setScale(decimals, RoundingMode.DOWN).stripTrailingZeros();
        if (scaled.scale() < minDecimals) {
            scaled = scaled.setScale(minDecimals, RoundingMode.DOWN);
        }
        return scaled.toPlainString() + unit;
    }

    public static String formatCount(Object value) {
        return formatNumber(value);
    }

    public static String formatDisplayNumber(Object value) {
        return formatNumber(value);
    }

    public static String formatHotDegree(Object value) {
        return formatNumber(value);
    }

    public static String numberFormat(Object value) {
        return formatNumber(value);
    }

    public static String format(Object value) {
        return formatNumber(value);
    }

    /** Shows the number in one view and its unit (万/亿, or nothing) in the other. */
    public static void setNumberWithUnit(Object value, TextView numberView, TextView unitView) {
        String text = formatNumber(value);
        String unit = "";
        // Both units are one character: "1.2万" splits into "1.2" and "万", and the unit view is
        // hidden when there is no unit.
        if (text.endsWith(TEN_THOUSAND) || text.endsWith(HUNDRED_MILLION)) {
            unit = text.substring(text.length() - 1);
            text = text.substring(0, text.length() - 1);
        }
        if (numberView != null) {
            numberView.setText(text);
        }
        if (unitView != null) {
            unitView.setText(unit);
            unitView.setVisibility(unit.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public static void setFormattedNumber(Object value, TextView numberView, TextView unitView) {
        setNumberWithUnit(value, numberView, unitView);
    }

    /** Whole years since the birthday (in the given date format); 0 when it cannot be read. */
    public static int getAge(String format, String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        try {
            // A date that cannot be parsed throws and is caught below as 0. Both calendars use the
            // default time zone.
            Date date = new SimpleDateFormat(format, Locale.US).parse(birthday);
            if (date == null) {
                return 0;
            }
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Takes one year off while this year's birthday is still ahead, comparing month and
            // then day. A future birthday would give a negative age, which is clamped to 0.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toBirthdayAge(String format, String birthday) {
        return getAge(format, birthday);
    }

    public static int getAgeFromDate(String format, String birthday) {
        return getAge(format, birthday);
    }
}
