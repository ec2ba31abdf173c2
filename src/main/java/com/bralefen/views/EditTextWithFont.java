/*
 * Gives an AppCompatEditText the system sans-serif face in normal weight, set after the superclass
 * has read the XML attributes.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app's type.
 */
public class EditTextWithFont extends AppCompatEditText {

    public EditTextWithFont(Context context) {
        this(context, null);
    }

    public EditTextWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so it replaces any typeface the attributes chose.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }
}
