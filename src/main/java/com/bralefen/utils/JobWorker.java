package com.bralefen.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work: a Task runs doInBackground on a worker thread, then onComplete with its result
 * on the main thread. submit uses the compute pool, submit_IO the pool for file and network work.
 */
public class JobWorker {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService COMPUTE = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), factory("job-worker"));
    private static final ExecutorService IO = Executors.newCachedThreadPool(factory("job-io"));

    public static abstract class Task<T> {
        /** Called on the calling thread before the work is queued. */
        public void onStart() {
        }

        public T doInBackground() throws java.io.IOException, org.json.JSONException {
            return null;
        }

        /** Called on the main thread with doInBackground's result, or null when it threw. */
        public void onComplete(T result) {
        }
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger n = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    protected static <T> Runnable wrap(final Task<T> task) {
        return new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = task.doInBackground();
                } catch (Throwable e) {
                    LivingLog.error("JobWorker", "task failed", e);
                }
                final T result = value;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onComplete(result);
                    }
                });
            }
        };
    }

    public static <T> Future<?> submit(Task<T> task) {
        if (task == null) {
            return null;
        }
        task.onStart();
        return COMPUTE.submit(wrap(task));
    }

    public static Future<?> submit(Runnable r) {
        return r == null ? null : COMPUTE.submit(r);
    }

    public static <T> Future<?> submit_IO(Task<T> task) {
        if (task == null) {
            return null;
        }
        task.onStart();
        return IO.submit(wrap(task));
    }

    public static Future<?> submit_IO(Runnable r) {
        return r == null ? null : IO.submit(r);
    }

    public static void execute(Runnable r) {
        if (r != null) {
            COMPUTE.execute(r);
        }
    }

    /** Calls the task's onComplete (with no background result) on the main thread. */
    public static <T> void submitOnUiThread(final Task<T> task) {
        if (task == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                task.onComplete(null);
            }
        });
    }

    public static void submitOnUiThread(Runnable r) {
        if (r != null) {
            MAIN.post(r);
        }
    }
}
