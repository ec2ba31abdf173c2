package com.bralefen.picturecreate.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.Arrays;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that keeps to its line limit (maxLines): typing or pasting that would make more
 * lines (line breaks plus one) than that is refused. Without a limit it takes any number of lines.
 */
public class LimitLineEditText extends AppCompatEditText {

    public LimitLineEditText(Context context) {
        this(context, null);
    }

    public LimitLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LimitLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] current = getFilters();
        InputFilter[] filters = Arrays.copyOf(current, current.length + 1);
        filters[current.length] = new LineFilter();
        setFilters(filters);
    }

    private class LineFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int max = getMaxLines();
            if (max <= 0 || max == Integer.MAX_VALUE) {
                return null;
            }
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            int lines = 1;
            for (int i = 0; i < result.length(); i++) {
                if (result.charAt(i) == '\n') {
                    lines++;
                }
            }
            return lines > max ? "" : null;
        }
    }
}
