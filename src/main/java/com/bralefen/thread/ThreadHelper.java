package com.bralefen.thread;

import android.os.Handler;
import android.os.Looper;

/** Main-thread posting and background work (the same pools as ThreadUtils). */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** Posts r to the main thread, after what is already queued. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void execute(Runnable r) {
        ThreadUtils.execute(r);
    }
}
