/*
 * Formats a level badge whose text and colour come from four inputs in a fixed order of priority,
 * drawing a new rounded background on each call; the two shorter setters forward to the
 * four-argument one.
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
 * A user's level badge, "Lv.N": grey for an official account, gold for a VIP club member, and a
 * colour that deepens with the level otherwise. A mystery user shows "Lv.?".
 */
public class UserLevelView extends AppCompatTextView {

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
    }

    public void setLevel(int level, boolean official, boolean vipClub, boolean mysteryOnline) {
        // Text priority: mystery first, then official, then the number, so a mystery official
        // account still shows Lv.?.
        setText(mysteryOnline ? "Lv.?" : official ? "官方" : "Lv." + level);
        int color;
        // Colour priority differs: official, then vipClub, then the level bands of 30 and up, 10
        // to 29, and below 10; mysteryOnline plays no part.
        if (official) {
            color = 0xFF888888;
        } else if (vipClub) {
            color = 0xFFE0A526;
        } else if (level >= 30) {
            color = 0xFFE5484D;
        } else if (level >= 10) {
            color = 0xFFFF7A45;
        } else {
            color = 0xFF52C41A;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(bg);
    }

    public void setLevel(int level, boolean vipClub, boolean mysteryOnline) {
        // Always non-official, so callers without that flag never get the grey badge.
        setLevel(level, false, vipClub, mysteryOnline);
    }

    public void setOfficialLevel(int level, boolean official, boolean vipClub, boolean mysteryOnline) {
        setLevel(level, official, vipClub, mysteryOnline);
    }
}
