package com.bribenor.Utils;

/**
 * Lets requests through only while open. close waits until the requests already let through have
 * finished, so nothing runs against a service that is being torn down.
 */
public class ServiceLock {
    public interface Request {
        int request();
    }

    private boolean mOpen;
    private int mRunning;

    public synchronized void open() {
        mOpen = true;
    }

    /**
     * Closes the lock; with wait false it still waits for running requests, but not for ones
     * queued behind them.
     */
    public synchronized void close(boolean wait) {
        mOpen = false;
        while (mRunning > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized boolean isOpen() {
        return mOpen;
    }

    /**
     * Runs the request when open and answers its result; -1 when closed.
     */
    public int userRequest(Request request) {
        synchronized (this) {
            if (!mOpen) {
                return -1;
            }
            mRunning++;
        }
        try {
            return request.request();
        } finally {
            synchronized (this) {
                mRunning--;
                notifyAll();
            }
        }
    }

    public int userRequest(Runnable request) {
        return userRequest(() -> {
            request.run();
            return 0;
        });
    }
}
