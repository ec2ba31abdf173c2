/*
 * Shows a monitor text with the time since start as hh:mm:ss, refreshed once a second by a
 * runnable that posts itself again. start records the start time and begins ticking. Detaching
 * stops the tick, and reattaching resumes it from the same start time, so the count includes time
 * spent detached.
 */
package com.bralefen.views.live;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The anchor's live monitor (a debug setting): the stream's address and how long the live has run
 * since start, refreshed every second while the view is attached.
 */
public class LiveMonitorView extends AppCompatTextView {
    private String monitorInfo = "";
    private long startedAt;
    private boolean running;
    /**
     * started outlives a detach so onAttachedToWindow knows to resume; running gates each tick.
     */
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // For example, 3725 seconds shows as 01:02:05. Hours are not wrapped, so past 99 they
            // take three digits.
            long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            setText(String.format(Locale.US, "%s\n%02d:%02d:%02d", monitorInfo,
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public LiveMonitorView(Context context) {
        this(context, null);
    }

    public LiveMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setTextSize(10f);
    }

    public void setMonitorInfo(String info) {
        monitorInfo = info == null ? "" : info;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        running = true;
        started = true;
        // Removing the pending tick first keeps a second start from leaving two ticks queued.
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            running = true;
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
