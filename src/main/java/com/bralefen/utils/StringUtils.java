package com.bralefen.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bralefen.h5.H5UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * String helpers used across the app: resource strings, formatting, cutting and escaping.
 */
public class StringUtils {

    public static String getString(int resId) {
        return StringUtilsLite.getString(resId);
    }

    /** The contribution list page: of a live room or of the user's page, and of the user themself or of another. */
    public static String getContributeListUrl(boolean inLive, boolean self) {
        return H5UrlConstants.CONTRIBUTE_LIST_URL + "?live=" + (inLive ? 1 : 0) + "&self=" + (self ? 1 : 0);
    }

    public static String getString(int resId, Object... args) {
        return StringUtilsLite.getString(resId, args);
    }

    public static String getStringRes(int resId) {
        return StringUtilsLite.getString(resId);
    }

    public static String getResString(int resId) {
        return StringUtilsLite.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return StringUtilsLite.getString(resId, args);
    }

    public static String formatString(String format, Object... args) {
        return format(format, args);
    }

    /** String.format that never throws: a bad format gives the format itself. */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String toSafeString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The characters from start to end, clamped to the text; null gives "". */
    public static String subString(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        int b = Math.max(0, Math.min(start, s.length()));
        int e = Math.max(b, Math.min(end, s.length()));
        return s.substring(b, e);
    }

    /** The digits the text starts with ("30个" gives "30"); "" when it starts with none. */
    public static String getNumberPrefix(String s) {
        int i = 0;
        while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return s == null ? "" : s.substring(0, i);
    }

    /** The first max characters, and "..." after them when ellipsis is set and the text was longer. */
    public static String truncate(String s, int max, boolean ellipsis) {
        return StringUtilsLite.truncate(s, max, ellipsis, false);
    }

    public static String ellipsize(String s, int max, boolean ellipsis) {
        return StringUtilsLite.truncate(s, max, ellipsis, false);
    }

    /** True for an http(s) link; other text is logged as a bad link. */
    public static boolean checkUrl(String url) {
        boolean ok = StringUtilsLite.isUrl(url);
        if (!ok) {
            LivingLog.e("StringUtils", "checkUrl: not a web link: " + url);
        }
        return ok;
    }

    /** Escapes text for a single-quoted JavaScript string literal. */
    public static String escapeJs(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Sets text on the view with the characters from start to end in color. */
    public static void setTextColorSpan(TextView view, CharSequence text, int start, int end, int color) {
        if (view == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        int b = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(b, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), b, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** Sets text on the view with the characters from start to end in a size of sizeDp. */
    public static void setSpanText(TextView view, CharSequence text, int start, int end, int sizeDp) {
        if (view == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        int b = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(b, Math.min(end, text.length()));
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), b, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static String join(Iterable<?> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** The gift contribution rank page; half: in its half-screen form, as a card's dialog opens it. */
    public static String getHostRankUrl(boolean half) {
        return half ? H5UrlConstants.CONTRIBUTE_LIST_URL + "?half=1" : H5UrlConstants.CONTRIBUTE_LIST_URL;
    }

    /** Every index at or after from where target starts in text, left to right, not overlapping. */
    public static List<Integer> findAllIndexes(String text, int from, String target) {
        List<Integer> indexes = new ArrayList<>();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(target)) {
            return indexes;
        }
        int i = text.indexOf(target, Math.max(from, 0));
        while (i >= 0) {
            indexes.add(i);
            i = text.indexOf(target, i + target.length());
        }
        return indexes;
    }

    /** The gold coin page; inLive: opened from a live room. */
    public static String getCoinUrl(boolean inLive) {
        return inLive ? H5UrlConstants.GOLD_COIN_URL + "?live=1" : H5UrlConstants.GOLD_COIN_URL;
    }

    /** Fails at once on a null string that is about to be handed on. */
    public static void checkNotNull(String s) {
        java.util.Objects.requireNonNull(s);
    }

    /** The user's income page. */
    public static String getIncomeUrl(String uid) {
        return H5UrlConstants.MyIncomeURL + "?uid=" + uid;
    }

    /** The user's wallet records of one kind (type, e.g. "4" the payment page's records). */
    public static String buildH5Url(String uid, String type) {
        return H5UrlConstants.WALLET_DETAIL_URL + "?uid=" + uid + "&type=" + type;
    }

    /** A text to show on several lines: the server's written line breaks ("\\n") made real; null gives "". */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** A title as one line of shared text: trimmed, line breaks turned into spaces. */
    public static String formatTitle(String title) {
        return title == null ? null : title.trim().replaceAll("\\s*[\\r\\n]+\\s*", " ");
    }

    /** The url of an image scaled down to 720 px wide, for large images handed to sharing. */
    public static String getResizedImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=720";
    }
}
