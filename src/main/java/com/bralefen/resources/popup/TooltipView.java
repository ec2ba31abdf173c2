/*
 * A rounded, centred text bubble that removes itself from its parent when dismissed, either
 * directly or after a delay.
 */
package com.bralefen.resources.popup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text bubble an HJViewPopup shows beside its anchor, inside the parent it was shown in.
 */
public class TooltipView extends TextView {
    /**
     * A single instance, so removeCallbacks in dismissAfter and dismiss cancels the pending timer.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public TooltipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    void setBubbleColor(int color, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        setBackground(background);
    }

    void dismissAfter(long delayMillis) {
        // Restarts the timer: a second call replaces the earlier delay instead of adding another.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, delayMillis);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        removeCallbacks(dismissRunnable);
        // With no parent, as after an earlier dismiss, nothing is removed, so dismissing twice
        // does nothing more.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
