package com.bralefen.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.bralefen.env.AppEnvLite;

/**
 * Builds styled text piece by piece: each appended piece takes the colour, boldness, image and
 * click handler set after it, until the next piece is appended; create returns the whole text.
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder result = new SpannableStringBuilder();
        private CharSequence pending;
        private int color;
        private boolean hasColor;
        private ClickableSpan clickSpan;
        private boolean bold;
        private int imageRes;

        Builder(CharSequence text) {
            pending = text == null ? "" : text;
        }

        private void flush() {
            if (pending == null) {
                return;
            }
            int start = result.length();
            result.append(pending);
            int end = result.length();
            if (end > start) {
                if (hasColor) {
                    result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (clickSpan != null) {
                    result.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (bold) {
                    result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (imageRes != 0) {
                    result.setSpan(new ImageSpan(AppEnvLite.getContext(), imageRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            pending = null;
            hasColor = false;
            clickSpan = null;
            bold = false;
            imageRes = 0;
        }

        /** Ends the piece before and starts a new one. */
        public Builder append(CharSequence text) {
            flush();
            pending = text == null ? "" : text;
            return this;
        }

        /** The colour of the current piece. */
        public Builder setForegroundColor(int color) {
            this.color = color;
            this.hasColor = true;
            return this;
        }

        /** Makes the current piece clickable (the text view needs a link movement method). */
        public Builder setClickSpan(ClickableSpan span) {
            this.clickSpan = span;
            return this;
        }

        /** Draws the current piece bold. */
        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        /** Shows the drawable in place of the current piece's text. */
        public Builder setImageResource(int resId) {
            this.imageRes = resId;
            return this;
        }

        public SpannableStringBuilder create() {
            flush();
            return result;
        }
    }
}
