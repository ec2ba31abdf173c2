package com.qihoo.qchatkit.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bralefen.face.facehelper.EmojiHelper;

/**
 * Draws the emoji codes in a group-chat text as their images, with the app's emoji set.
 */
public class SmileUtils {

    /** Puts an image span over each known emoji code of the spannable; true when one was put. */
    public static boolean addSmiles(Context context, Spannable spannable) {
        if (spannable == null) {
            return false;
        }
        SpannableString parsed = EmojiHelper.getInstance().parseEmoji(spannable.toString(), true);
        boolean added = false;
        for (ImageSpan span : parsed.getSpans(0, parsed.length(), ImageSpan.class)) {
            int start = parsed.getSpanStart(span);
            int end = parsed.getSpanEnd(span);
            if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                added = true;
            }
        }
        return added;
    }

    /** The text with its emoji codes drawn. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        addSmiles(context, spannable);
        return spannable;
    }
}
