package com.bralefen.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers: the app's strings by resource id, colours, truncation, and the default mobile
 * country code and region of the login screens.
 */
public class StringUtilsLite {
    public static final String DEFAULT_MOBILE_CODE = "+86";
    public static final String DEFAULT_MOBILE_REGION = "中国";

    private static final String[] ASTROS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    public static String getString(int resId) {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return "";
        }
        try {
            return c.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(int resId, Object... args) {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return "";
        }
        try {
            return c.getString(resId, args);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static String toNonNull(String s) {
        return s == null ? "" : s;
    }

    /** The colour that text names ("#RRGGBB", "#AARRGGBB", or without '#'), or def when it names none. */
    public static int parseColor(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Cuts text to max characters. With ellipsis, a cut text ends in "..."; with countWide, a
     * character beyond Latin-1 counts as two.
     */
    public static String truncate(String text, int max, boolean ellipsis, boolean countWide) {
        if (text == null) {
            return "";
        }
        if (max <= 0) {
            return "";
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += (countWide && text.charAt(i) > 0xFF) ? 2 : 1;
            if (width > max) {
                return text.substring(0, i) + (ellipsis ? "..." : "");
            }
        }
        return text;
    }

    public static String escapeRegex(String s) {
        return s == null ? "" : Pattern.quote(s);
    }

    public static boolean isUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String l = s.trim().toLowerCase();
        return l.startsWith("http://") || l.startsWith("https://");
    }

    public static boolean isWebUrl(String s) {
        return isUrl(s);
    }

    /** A link into the app itself ("scheme://..."), not a web page. */
    public static boolean isSchemeUrl(String s) {
        if (TextUtils.isEmpty(s) || isUrl(s)) {
            return false;
        }
        int i = s.indexOf("://");
        return i > 0;
    }

    /** A JSON object of numbers as a map, or null when the text is no such object. */
    public static HashMap<String, Long> toLongMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            HashMap<String, Long> map = new HashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, o.optLong(k));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** Comma-separated numbers as a list; parts that are not numbers are left out. */
    public static List<Integer> parseIntList(String text) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String p : text.split(",")) {
            try {
                list.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    /** The zodiac sign's name: text that is a number 1..12 names a sign, other text is kept. */
    public static String getAstroText(String astro) {
        if (TextUtils.isEmpty(astro)) {
            return "";
        }
        try {
            int n = Integer.parseInt(astro.trim());
            if (n >= 1 && n <= 12) {
                return ASTROS[n - 1];
            }
            return "";
        } catch (NumberFormatException e) {
            return astro;
        }
    }

    public static String getDefaultMbCode() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getDefaultMbcode() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getDefaultMobileCode() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getDefaultMobileLocationCode() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getCountryCode() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getPhonePrefix() {
        return DEFAULT_MOBILE_CODE;
    }

    public static String getDefaultMbRegion() {
        return DEFAULT_MOBILE_REGION;
    }

    public static String getDefaultMbregion() {
        return DEFAULT_MOBILE_REGION;
    }

    public static String getDefaultMobileRegion() {
        return DEFAULT_MOBILE_REGION;
    }

    public static String getDefaultMobileLocationName() {
        return DEFAULT_MOBILE_REGION;
    }

    public static String getAuthKey() {
        return DEFAULT_MOBILE_REGION;
    }
}
