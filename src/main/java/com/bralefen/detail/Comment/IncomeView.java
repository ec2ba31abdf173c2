package com.bralefen.detail.Comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The anchor's income entry of the room: a small label with its tip text; a tap opens the
 * income details (the room listens to its clicks).
 */
public class IncomeView extends AppCompatTextView {
    public IncomeView(Context context) {
        this(context, null);
    }

    public IncomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    public void setTips(String tips) {
        setText(tips);
    }
}
