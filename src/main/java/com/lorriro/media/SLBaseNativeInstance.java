/*
 * Holds the native handle, where 0 means no native object is bound, and hands out sequential
 * instance indices from one static counter.
 */
package com.lorriro.media;

public class SLBaseNativeInstance {
    private static final String TAG = "SLBaseNativeInstance";
    public long mHandle = 0;
    protected static int m_instanceIdx = 0;
    protected static int getInstanceIdx() {
        return m_instanceIdx ++;
    }

    public long getHandle() { return mHandle; }

    public boolean isHandleValid() {
        return (mHandle != 0);
    }
}
