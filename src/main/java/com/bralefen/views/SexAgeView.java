/*
 * Renders a white, centred 10sp badge whose text and rounded background are rebuilt on each
 * setSexAge call; the other setters forward either to setSexAge or to a text size in sp.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small badge with a user's gender sign and age: pink for "F", blue otherwise; no age when it
 * is 0 or less.
 */
public class SexAgeView extends AppCompatTextView {

    private static final int FEMALE_COLOR = 0xFFFF6FA5;
    private static final int MALE_COLOR = 0xFF4DA6FF;

    public SexAgeView(Context context) {
        this(context, null);
    }

    public SexAgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SexAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        setPadding(padH, 0, padH, 0);
    }

    public void setSexAge(String gender, int age) {
        // Case-insensitive, so "f" counts; null or any other value, such as "M" or "", gives the
        // male sign and colour.
        boolean female = "F".equalsIgnoreCase(gender);
        String sign = female ? "\u2640" : "\u2642";
        // E.g. ("F", 23) shows the female sign, a space and 23; age 0 shows the sign alone.
        setText(age > 0 ? sign + " " + age : sign);
        // A fresh drawable each call, so switching gender recolours the badge without touching a
        // shared background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(female ? FEMALE_COLOR : MALE_COLOR);
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(bg);
    }

    public void setGenderAge(String gender, int age) {
        setSexAge(gender, age);
    }

    public void setSexAndAge(String gender, int age) {
        setSexAge(gender, age);
    }

    /**
     * The text size in sp.
     */
    public void setTextSize(int sp) {
        // Takes an int, so integer calls land here, while float calls reach TextView's own
        // setTextSize, which also uses sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextSizeSp(int sp) {
        setTextSize(sp);
    }

    /**
     * The badge's style is its text size in sp.
     */
    public void setStyle(int sp) {
        setTextSize(sp);
    }

    public void setUnknownAgeValue(int sp) {
        setTextSize(sp);
    }
}
