package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The party room's "muted" button: shown while the room plays without sound after an automatic
 * mute; the room turns the sound back on when it is tapped.
 */
public class MuteBtnView extends AppCompatTextView {
    public MuteBtnView(Context context) {
        this(context, null);
    }

    public MuteBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(com.kailintv.xiaotuailiao.R.string.bb4);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int h = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(h * 2, h, h * 2, h);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(h * 3);
        setBackground(bg);
        setClickable(true);
    }
}
