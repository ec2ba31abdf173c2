/*
 * Gives static access to one main-thread Handler and a background executor. runOnUiThread and its
 * aliases run at once on the main thread and post otherwise, while post and postDelayed always
 * queue. removeCallbacks cancels what was queued, and null runnables are ignored by the
 * main-thread helpers.
 */
package com.bralefen.thread;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.utils.JobWorker;

/**
 * Runs code on the main thread (now when already there, else posted), later on the main thread,
 * or on a background worker.
 */
public class ThreadUtils {
    /**
     * One shared handler, so removeCallbacks can cancel runnables queued by post or postDelayed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static void runOnUiThread(Runnable r) {
        if (r == null) {
            return;
        }
        // Running inline keeps the runnable in order with the caller's code; post instead runs it
        // after what is already queued.
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    /** Always queues, even on the main thread. */
    public static void post(Runnable r) {
        if (r != null) {
            MAIN.post(r);
        }
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            MAIN.postDelayed(r, delayMillis);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        if (r != null) {
            MAIN.removeCallbacks(r);
        }
    }

    public static void runInBackground(Runnable r) {
        JobWorker.execute(r);
    }

    public static void execute(Runnable r) {
        JobWorker.execute(r);
    }
}
