package com.qihoo.qchatkit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main thread over a span that may be long (up to Long.MAX_VALUE ms): every
 * interval it tells the listener the time left, then once that the span is over. start replaces a
 * running count-down; stop ends it without telling the end.
 */
public class LongCountDownWorker {

    public interface CountDownListener {
        /** times: milliseconds left */
        void onCountDown(long times);

        void onCountDownOver();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountDownListener listener;
    private long endAt;
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                if (listener != null) {
                    listener.onCountDownOver();
                }
                return;
            }
            if (listener != null) {
                listener.onCountDown(left);
            }
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public LongCountDownWorker(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(long millisInFuture, long countDownInterval) {
        stop();
        long now = SystemClock.elapsedRealtime();
        // a span past the clock's end counts as endless
        endAt = millisInFuture > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + millisInFuture;
        interval = Math.max(1, countDownInterval);
        handler.postDelayed(tick, Math.min(interval, millisInFuture));
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
