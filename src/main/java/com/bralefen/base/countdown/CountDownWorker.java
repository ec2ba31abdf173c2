/*
 * Counts down on the main looper, reporting each remaining count and then the end to its listener.
 */
package com.bralefen.base.countdown;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: start(times, interval) reports times, times-1, ... 1 one interval
 * apart through onCountDown, then onCountDownOver. cancel stops it.
 */
public class CountDownWorker {

    public interface CountDownListener {
        void onCountDown(int times);

        void onCountDownOver();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountDownListener listener;
    private int remaining;
    private long interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before reporting: start(3, 1000) reports 3 at once, 2 after one second, 1
            // after two, and the end after three.
            remaining--;
            if (remaining <= 0) {
                listener.onCountDownOver();
                return;
            }
            listener.onCountDown(remaining);
            handler.postDelayed(this, interval);
        }
    };

    public CountDownWorker(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(int times, long intervalMillis) {
        // Removes a pending tick so a restart never runs two chains.
        cancel();
        remaining = times;
        interval = intervalMillis;
        // Zero or negative times end at once without any count.
        if (times <= 0) {
            listener.onCountDownOver();
            return;
        }
        listener.onCountDown(remaining);
        handler.postDelayed(tick, interval);
    }

    public void cancel() {
        // Stopping this way never calls onCountDownOver.
        handler.removeCallbacks(tick);
    }
}
