/*
 * Gives an AppCompatTextView the system sans-serif face in bold, set after the superclass has read
 * the XML attributes.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's bold type.
 */
public class TextViewWithBlodFont extends AppCompatTextView {

    public TextViewWithBlodFont(Context context) {
        this(context, null);
    }

    public TextViewWithBlodFont(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's TextView styling when no style is given.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithBlodFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }
}
