/*
 * Java side of a native gift renderer: init opens a native instance with this object as its
 * listener. add, draw and release forward to native calls only while the handle is valid. Native
 * events arrive through onNotify and are passed on to the listener given to init.
 */
package com.lorriro.slrender;

import com.nativecore.utils.LogDebug;

public class SLRenderTogetherGift extends SLRenderBase implements SLRenderBaseListener {

    public final static int TOGETHER_GIFT_RENDER_ERR = -1;
    public final static int TOGETHER_GIFT_RENDER_READY = 3;
    public final static int TOGETHER_GIFT_RENDER_NEXT = 4;
    public final static int TOGETHER_GIFT_RENDER_COMPLETE = 5;
    private static final String TAG = SLRenderTogetherGift.class.getSimpleName();
    private SLRenderBaseListener m_listener;
    /**
     * No Java code here assigns the FBO size; init treats either value still at zero or below as
     * failure.
     */
    private int m_fboWidth = 0;
    private int m_fboHeight = 0;

    public SLRenderTogetherGift() {
        m_instanceIdx = getInstanceIdx();
        LogDebug.i(TAG, "instance idx is " + m_instanceIdx);
    }

    /**
     * Returns 0 without native work when no valid handle exists; draw and release follow the same
     * rule.
     */
    public int add(int gift_cnt) {
        int ret = 0;
        if (isHandleValid()) {
            ret = nativeAdd(mHandle, gift_cnt);
        }
        return ret;
    }

    public int draw() {
        int ret = 0;
        if (isHandleValid()) {
            ret = nativeDraw(mHandle);
        }
        return ret;
    }

    public int getHeight() {
        return m_fboHeight;
    }

    public int getWidth() {
        return m_fboWidth;
    }

    /**
     * Returns the native handle, or -1 when the handle check fails afterwards or the FBO width or
     * height is not positive. A negative handle from nativeOpen is returned unchanged.
     */
    public int init(SLRenderBaseListener listener, String xmlPath, boolean reverse) {
        m_listener = listener;

        // Passing this rather than listener routes native callbacks through onNotify below.
        int handle = nativeOpen(this, xmlPath, reverse ? 1 : 0);
        if (handle >= 0) {
            if (isHandleValid()) {
                LogDebug.i(TAG, "width " + m_fboWidth + " height " + m_fboHeight);
                if (0 >= m_fboWidth || 0 >= m_fboHeight) {
                    handle = -1;
                }
            } else {
                handle = -1;
            }
        }
        return handle;
    }

    @Override
    public int onNotify(int opt, int param1, String param2) {
        // Returns 0 when init has not set a listener.
        int ret = 0;
        if (null != m_listener) {
            ret = m_listener.onNotify(opt, param1, param2);
        }
        return ret;
    }

    public int release() {
        int ret = 0;
        if (isHandleValid()) {
            ret = nativeDone(mHandle);
        }
        return ret;
    }

    private native int nativeAdd(long handle, int gift_cnt);

    private native int nativeDone(long handle);

    private native int nativeDraw(long handle);

    private native int nativeOpen(SLRenderBaseListener listener, String xmlPath, int reverse);
}
