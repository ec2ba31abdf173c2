/*
 * Reformats after each edit: beforeTextChanged notes when a single space is being deleted, and
 * afterTextChanged removes the digit before it and rewrites the text through format. The
 * formatting flag stops the watcher from reacting to its own edits.
 */
package com.bralefen.user.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A phone number field that shows the digits grouped 3-4-4 ("138 0013 8000") while the number
 * itself (getPhoneNumber) carries no spaces.
 */
public class ZpPhoneEditText extends AppCompatEditText {

    private boolean formatting;
    /**
     * Index of the space that a one-character deletion removes, or -1 otherwise. It is set in
     * beforeTextChanged and used by the next afterTextChanged.
     */
    private int deletedSpace = -1;

    public ZpPhoneEditText(Context context) {
        this(context, null);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSpace = (count == 1 && after == 0 && s.charAt(start) == ' '
                        && s.charAt(0) != '+') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                int at = deletedSpace;
                deletedSpace = -1;
                // Without this step, format would put the deleted space straight back. For
                // example, backspace on the space of "138 0013" leaves "1380013" with at set to 3,
                // the '8' is removed, and format gives "130 013".
                if (at > 0 && at <= s.length()) {
                    formatting = true;
                    s.delete(at - 1, at);
                    formatting = false;
                }
                String formatted = format(s.toString());
                if (!formatted.contentEquals(s)) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /** Groups the digits of text 3-4-4; a "+" prefix and other characters are kept as typed. */
    static String format(String text) {
        // Text starting with "+" is left unformatted, and beforeTextChanged also ignores its
        // spaces.
        if (text.startsWith("+")) return text;
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go only before the 4th and 8th digit, so longer input stays in the last
            // group: 12 digits give "138 0013 80001".
            if (i == 3 || i == 7) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public String getPhoneNumber() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    public String getPhoneText() {
        return getPhoneNumber();
    }
}
