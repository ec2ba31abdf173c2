package com.bralefen.priorityqueue.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Work whose result comes back on the main thread to an owner held weakly (a screen or a view):
 * doInBackground runs on the queue's worker; then onResult gets the result while the owner is
 * alive (by default onSuccess for a result, onFailure for none or an exception), or
 * onStaleResult once the owner is gone or finishing.
 */
public abstract class MsgWeakReCallBackTask<T> extends AbsCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeakReference<Object> owner;

    public MsgWeakReCallBackTask(Object owner) {
        super();
        this.owner = new WeakReference<>(owner);
    }

    public MsgWeakReCallBackTask(int priority, Object owner) {
        super(priority);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void asyncExecute() {
        T result;
        boolean failed = false;
        try {
            result = doInBackground();
        } catch (Exception e) {
            result = null;
            failed = true;
        }
        final T r = result;
        final boolean error = failed;
        MAIN.post(() -> {
            if (!isOwnerAlive()) {
                onStaleResult(r);
            } else if (error) {
                onFailure(null);
            } else {
                onResult(r);
            }
        });
    }

    private boolean isOwnerAlive() {
        Object o = owner.get();
        if (o == null) {
            return false;
        }
        return !(o instanceof Activity) || !((Activity) o).isFinishing();
    }

    /** The background work; by default runInBackground. */
    public T doInBackground() {
        return runInBackground();
    }

    public T runInBackground() {
        return null;
    }

    public void onResult(T result) {
        if (result != null) {
            onSuccess(result);
        } else {
            onFailure(null);
        }
    }

    public void onSuccess(T result) {
    }

    public void onFailure(T result) {
    }

    public void onStaleResult(T result) {
    }
}
