package com.bralefen.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view that holds a horizontally scrolling child: while the child is being
 * touched (the child sets the flag on down and clears it on up) this view leaves the gesture to
 * it instead of taking it over for its own scrolling.
 */
public class InnerScrollView extends ScrollView {
    private boolean childTouching;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChildTouching() {
        return childTouching;
    }

    public void setChildTouching(boolean childTouching) {
        this.childTouching = childTouching;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childTouching) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
