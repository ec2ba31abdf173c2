package com.bralefen.base;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks within an interval (half a second unless given) of the last
 * click it took.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private final long minInterval;
    private long lastClick;
    private boolean clicked;

    public NoDoubleClickListener() {
        this(500);
    }

    public NoDoubleClickListener(long minIntervalMillis) {
        this.minInterval = minIntervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClick < minInterval) {
            return;
        }
        clicked = true;
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
