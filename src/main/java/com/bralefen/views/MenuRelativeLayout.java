package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A menu at the bottom of the screen that slides up into view (show) and back down out of it
 * (hide), each over its own duration in ms; hidden, it is gone.
 */
public class MenuRelativeLayout extends RelativeLayout {
    private long showDuration = 300;
    private long hideDuration = 300;

    public MenuRelativeLayout(Context context) {
        this(context, null);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowDuration(long duration) {
        showDuration = duration;
    }

    public void setHideDuration(long duration) {
        hideDuration = duration;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // not laid out yet: start one screen lower, so it rises from the bottom
        float from = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        animate().cancel();
        setTranslationY(from);
        animate().translationY(0).setDuration(showDuration).withEndAction(null).start();
    }

    public void hide() {
        animate().cancel();
        animate().translationY(getHeight()).setDuration(hideDuration)
                .withEndAction(() -> setVisibility(View.GONE)).start();
    }
}
