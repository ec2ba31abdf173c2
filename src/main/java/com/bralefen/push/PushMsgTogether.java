package com.bralefen.push;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Keeps pushes that come together from raising a burst of notifications: a push may be shown at
 * once when none was shown in the last TOGETHER_INTERVAL_MS; one that comes sooner is held, and when
 * the interval is over only the newest held push is handed to the callback (the others are dropped).
 */
public class PushMsgTogether {
    static final long TOGETHER_INTERVAL_MS = 10_000L;

    private static final PushMsgTogether instance = new PushMsgTogether();

    public interface TogetherNotificationCallback {
        void onNotification(BasePushMessage msg);
    }

    private Handler handler;
    private TogetherNotificationCallback callback;
    private long lastShownAt = -1;
    private BasePushMessage held;

    private final Runnable releaseHeld = new Runnable() {
        @Override
        public void run() {
            BasePushMessage msg;
            synchronized (PushMsgTogether.this) {
                msg = held;
                held = null;
                if (msg != null) {
                    lastShownAt = SystemClock.elapsedRealtime();
                }
            }
            TogetherNotificationCallback current = callback;
            if (msg != null && current != null) {
                current.onNotification(msg);
            }
        }
    };

    public static PushMsgTogether getInstance() {
        return instance;
    }

    /** Forgets any held push and the time of the last one shown. */
    public synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(releaseHeld);
        held = null;
        lastShownAt = -1;
    }

    public void setNotificationCallback(TogetherNotificationCallback callback) {
        this.callback = callback;
    }

    /** True when the push may be shown now; otherwise it is held for the callback. */
    public synchronized boolean shouldNotify(BasePushMessage msg) {
        if (msg == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (held == null && (lastShownAt < 0 || now - lastShownAt >= TOGETHER_INTERVAL_MS)) {
            lastShownAt = now;
            return true;
        }
        boolean scheduled = held != null;
        held = msg;
        if (!scheduled) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            long wait = Math.max(0, TOGETHER_INTERVAL_MS - (now - lastShownAt));
            handler.postDelayed(releaseHeld, wait);
        }
        return false;
    }
}
