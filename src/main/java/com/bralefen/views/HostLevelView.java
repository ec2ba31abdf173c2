/*
 * Builds a compact badge: white 10sp centred text on a rounded, solid-filled background, with
 * setLevel writing a heart sign followed by the level.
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
 * An anchor's charm level badge, a heart and the level.
 */
public class HostLevelView extends AppCompatTextView {

    public HostLevelView(Context context) {
        this(context, null);
    }

    public HostLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HostLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // 4dp is converted to pixels for the current density and truncated, e.g. 10.5 at density
        // 2.625 becomes 10.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // One drawable per view, created here, so setLevel only changes the text and never the
        // shape or colour.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF5C8D);
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(bg);
    }

    public void setLevel(int level) {
        // No separator: level 12 shows as the heart then 12, and a negative level keeps its minus
        // sign.
        setText("\u2665" + level);
    }
}
