package com.bralefen.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose left drawable stays beside its text, the two centred together, whatever the
 * button's width.
 */
public class DrawableAutoCenterButton extends AppCompatButton {

    public DrawableAutoCenterButton(Context context) {
        super(context);
    }

    public DrawableAutoCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableAutoCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = left.getBounds().width() + getCompoundDrawablePadding() + textWidth;
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (free > 0) {
                // The text is drawn left-aligned after the drawable, so shifting both by half the
                // free room centres them.
                setGravity((getGravity() & ~android.view.Gravity.HORIZONTAL_GRAVITY_MASK) | android.view.Gravity.LEFT);
                canvas.save();
                canvas.translate(free / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
