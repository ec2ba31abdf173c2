/*
 * Lets one listener see each touch the layout receives, before any child or the layout's own
 * handling, while dispatch itself goes on unchanged.
 */
package com.bralefen.live.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener of every touch it dispatches, also those a child
 * consumes.
 */
public class TouchAwareRelativeLayout extends RelativeLayout {

    public interface OnDispatchTouchEvent {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    private OnDispatchTouchEvent onDispatchTouchEvent;

    public TouchAwareRelativeLayout(Context context) {
        super(context);
    }

    public TouchAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEvent(OnDispatchTouchEvent listener) {
        this.onDispatchTouchEvent = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs before super, so it sees even the events a child then consumes; with
        // no listener the layout acts as a plain RelativeLayout.
        if (onDispatchTouchEvent != null) {
            onDispatchTouchEvent.onDispatchTouchEvent(ev);
        }
        // The listener cannot consume the event: the result is the one the layout would give
        // anyway.
        return super.dispatchTouchEvent(ev);
    }
}
