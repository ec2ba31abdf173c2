/*
 * Keeps a bit mask of the detection features that are in use and makes every change to it on the
 * renderer's work thread. open() ORs a feature mask in and runs the given start step. If that step
 * returns a negative value, it tears everything down with unInit(). close() clears bits, and once
 * none remain it calls close(), which by default resets the mask through unInit(). release() tears
 * down whatever the mask holds. Subclasses override unInit() and close() for their own cleanup.
 */
package com.bribenor.Detector;

import android.content.Context;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.Utils.*;

import java.lang.ref.WeakReference;

public abstract class BaseGPUDetector implements DetectorUtils.OnDetectingTextureStateListener
{
    private static final String TAG = "bribenor.Detector.BaseCPUDetector";

    protected final BaseGLRenderer mRenderer;
    protected final WeakReference<Context> mWeakContext;

    /**
     * Only read or written inside tasks passed to runOnRenderingThread, so it needs no lock.
     */
    private int mMask;

    protected BaseGPUDetector(Context context, BaseGLRenderer renderer) {
        mWeakContext = new WeakReference<>(context);
        mRenderer = renderer;
    }

    final private void removeMask(int mask) {
        mMask &= ~mask;
        if (mMask == 0) {
            close();
        }
    }

    final private void addMask(int mask, BaseUtils.Run run) {
        mMask |= mask;
        if (run != null) {
            if (run.run() < 0) {
                unInit();
            }
        }
    }

    protected void close(int mask) {
        if (mRenderer == null) {
            LogDebug.e(TAG, "close() error! (mRenderer == null)");
            return;
        }
        if (mask == 0) {
            LogDebug.e(TAG, "close() error! (mask == 0)");
            return;
        }

        runOnRenderingThread(() -> removeMask(mask));
    }

    protected int open(int mask, BaseUtils.Run open) {
        if (mRenderer == null) {
            LogDebug.e(TAG, "open() error! (mRenderer == null)");
            return -1;
        }
        if (mask == 0) {
            LogDebug.e(TAG, "open() warning! (mask == 0)");
            return -1;
        }

        runOnRenderingThread(()-> addMask(mask, open));
        return 0;
    }


    public void release() {
        if (mRenderer == null) {
            LogDebug.e(TAG, "release() error! (mRenderer == null)");
            return;
        }

        runOnRenderingThread(this::unInit);
    }

    /**
     * Runs the task at once when already on the renderer's work thread and queues it otherwise, so
     * calls made from that thread take effect before returning.
     */
    protected void runOnRenderingThread(Runnable runnable) {
        if (mRenderer.getWorkThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mRenderer.queueEvent(runnable);
        }
    }

    protected void unInit() {
        mMask = 0;
    }

    protected void close() {
        unInit();
    }
}
