package com.bribenor.Detector;

import com.bribenor.Utils.*;
import com.nativecore.utils.LogDebug;

/**
 * Base for detectors fed with camera buffers: mMask holds one bit per feature in use; dropping the
 * last bit closes the detector. Every change happens under mLock.
 */
public abstract class BaseCPUDetector implements DetectorUtils.OnDetectingBufferStateListener {
    private static final String TAG = "bribenor.Detector.BaseCPUDetector";

    protected final Object mLock = new Object();
    private int mMask;

    protected int getMask() {
        synchronized (mLock) {
            return mMask;
        }
    }

    /**
     * Sets the mask bit and runs open; a negative result clears every bit through unInit.
     */
    protected int open(int mask, BaseUtils.Run open) {
        if (mask == 0) {
            LogDebug.e(TAG, "open() warning! (mask == 0)");
            return -1;
        }
        synchronized (mLock) {
            mMask |= mask;
            int ret = open != null ? open.run() : 0;
            if (ret < 0) {
                unInit();
            }
            return ret;
        }
    }

    protected void close(int mask) {
        if (mask == 0) {
            LogDebug.e(TAG, "close() error! (mask == 0)");
            return;
        }
        synchronized (mLock) {
            mMask &= ~mask;
            if (mMask == 0) {
                unInit();
            }
        }
    }

    public void release() {
        synchronized (mLock) {
            unInit();
        }
    }

    protected void unInit() {
        mMask = 0;
    }
}
