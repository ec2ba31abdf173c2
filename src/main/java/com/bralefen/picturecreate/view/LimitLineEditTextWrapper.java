/*
 * Lines up a left icon with the hint text of an edit field and removes both the icon and the hint
 * on the first touch of that field. After inflation it looks up both children by id, and it
 * changes nothing unless both are found. The icon's top margin and height come from the hint's
 * drawn bounds, measured with the field's own paint, so the icon matches the glyphs rather than
 * the full line height.
 */
package com.bralefen.picturecreate.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.qihoo.qchatkit.R;

/**
 * Aligns the left icon with the hint text and hides both on the first touch.
 */
public class LimitLineEditTextWrapper extends LinearLayout {

    public LimitLineEditTextWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LimitLineEditTextWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ImageView leftIcon = findViewById(R.id.left_icon);
        final LimitLineEditText editText = findViewById(com.bralefen.byteeffect.R.id.edit_content);
        if (leftIcon != null && editText != null) {
            Paint.FontMetrics fontMetrics = editText.getPaint().getFontMetrics();

            // compute left icon top margin
            LinearLayout.LayoutParams lpIcon = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();

            Rect textBounds = new Rect();
            String hint = editText.getHint().toString();
            editText.getPaint().getTextBounds(hint, 0, hint.length(), textBounds);

            // The bounds top and the font's top line are both negative offsets from the baseline,
            // so their difference is the gap above the hint glyphs; e.g. font top -40 and bounds
            // top -30 give a 10 px margin.
            int topMargin = (int) (textBounds.top - fontMetrics.top);

            lpIcon.topMargin = topMargin;
            lpIcon.height = textBounds.height();
            leftIcon.setLayoutParams(lpIcon);

            // hide left icon when editText is touched
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    leftIcon.setVisibility(View.GONE);
                    editText.setHint("");
                    // The listener removes itself, so the hiding runs once; returning false lets
                    // the field still handle this touch normally.
                    editText.setOnTouchListener(null);
                    return false;
                }
            });
        }
    }
}
