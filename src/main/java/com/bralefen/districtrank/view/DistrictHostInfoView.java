/*
 * Builds a white, padded vertical column of three centred text lines. The lines are created once
 * in the constructor and filled later through setHostInfo, and the order in which they are added
 * fixes the order in which they are drawn from top to bottom.
 */
package com.bralefen.districtrank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The anchor's district-rank card that an H5 page ("areaRank") asks to share: nickname, rank
 * text and the page's line of text, drawn into an image by its caller.
 */
public class DistrictHostInfoView extends LinearLayout {
    private final TextView nameView;
    private final TextView msgView;
    private final TextView textView;

    public DistrictHostInfoView(Context context) {
        this(context, null);
    }

    public DistrictHostInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Converts 16dp into pixels for the current screen density; the same value is used on all
        // four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Each addText call appends one child, so these three calls set the order: name first,
        // then the rank text, then the page's line.
        nameView = addText(18, Color.BLACK);
        msgView = addText(15, 0xFFFF3C6E);
        textView = addText(13, Color.DKGRAY);
    }

    /**
     * Creates a centred wrap-content TextView sized in sp, adds it as the last child and returns
     * it so the constructor can keep a reference.
     */
    private TextView addText(float sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Replaces the three texts in place; the sizes and colours set at construction stay as they
     * are.
     */
    public void setHostInfo(String name, String msg, String text) {
        nameView.setText(name);
        msgView.setText(msg);
        textView.setText(text);
    }
}
