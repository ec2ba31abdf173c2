/*
 * Decides for each touch event whether the scrolling parent may intercept, based on whether the
 * text can still scroll up or down, then lets EditText handle the event as usual.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText inside a scrolling parent: while its own text can scroll vertically, a drag scrolls
 * the text instead of the parent.
 */
public class ScrollEditText extends AppCompatEditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True when the content is taller than the view; text that fits leaves the parent free to
        // scroll.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (getParent() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Released at the end of each gesture so the parent can intercept the next one
                // normally.
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (canScroll) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
