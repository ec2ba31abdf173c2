// Stand-in for the media core's BaseThreadEx: a worker thread with a message queue. Events are runnables
// tagged with a message id; they run in order on the thread. It does the work for real on a HandlerThread.
package com.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class BaseThreadEx {
    private HandlerThread thread;
    private Handler handler;

    public int start() {
        if (thread != null) {
            return 0;
        }
        thread = new HandlerThread("BaseThreadEx");
        thread.start();
        handler = new Handler(thread.getLooper());
        return 0;
    }

    public void release() {
        if (thread == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
        thread = null;
        handler = null;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Queues {@code task} under message id {@code what}. */
    public int AsyncQueueEvent(int what, Runnable task) {
        Handler h = handler;
        if (h == null || task == null) {
            return -1;
        }
        Message msg = Message.obtain(h, task);
        msg.what = what;
        return h.sendMessage(msg) ? 0 : -1;
    }

    /** Drops the queued events of message id {@code what}, then queues {@code task} (if any) under it. */
    public int AsyncQueueClearEvent(int what, Runnable task) {
        Handler h = handler;
        if (h == null) {
            return -1;
        }
        h.removeMessages(what);
        return task == null ? 0 : AsyncQueueEvent(what, task);
    }

    /** Queues {@code task} and waits until it has run; on the thread itself it runs at once. */
    public int SyncQueueEvent(int what, final Runnable task) {
        Handler h = handler;
        if (h == null || task == null) {
            return -1;
        }
        if (Looper.myLooper() == h.getLooper()) {
            task.run();
            return 0;
        }
        final CountDownLatch done = new CountDownLatch(1);
        Message msg = Message.obtain(h, new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        msg.what = what;
        if (!h.sendMessage(msg)) {
            return -1;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        return 0;
    }

    public void clearAllMsgs() {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
    }
}
