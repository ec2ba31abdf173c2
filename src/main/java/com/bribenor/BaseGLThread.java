/*
 * Runs GL events on a dedicated looper thread, with callers posting work through the handler from
 * getHandler. A runtime exception from any event is logged and passed to the listener, so the loop
 * keeps running. quitSafely queues an exit notice before stopping the loop.
 */
package com.bribenor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.nativecore.utils.LogDebug;

/**
 * The work thread of a {@link BaseGLRenderer}: runs the queued GL events in order. A runtime
 * exception thrown by an event goes to the listener instead of ending the thread.
 */
public class BaseGLThread extends HandlerThread {
    private static final String TAG = "bribenor.BaseGLThread";

    public interface BaseGLThreadListener {
        void onRuntimeException(RuntimeException e);

        void onError(int what, int arg1, int arg2, String info);

        void onGLThreadExiting();
    }

    private final BaseGLThreadListener mListener;
    private Handler mHandler;

    public BaseGLThread(String name, BaseGLThreadListener listener) {
        super(name);
        mListener = listener;
    }

    /**
     * The handler is created on the first call and reused afterwards, and synchronized so two
     * threads cannot create two handlers. getLooper needs the thread to have been started.
     */
    synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        // Catching here keeps one failing event from ending the loop, so later
                        // queued events still run.
                        super.dispatchMessage(msg);
                    } catch (RuntimeException e) {
                        LogDebug.e(TAG, "event failed: " + e);
                        if (mListener != null) {
                            mListener.onRuntimeException(e);
                        }
                    }
                }
            };
        }
        return mHandler;
    }

    void onError(int what, int arg1, int arg2, String info) {
        if (mListener != null) {
            mListener.onError(what, arg1, arg2, info);
        }
    }

    @Override
    public boolean quitSafely() {
        if (mListener != null) {
            // Posted before quitting, so the listener hears of the exit on this thread after the
            // events already due have run.
            getHandler().post(mListener::onGLThreadExiting);
        }
        return super.quitSafely();
    }
}
