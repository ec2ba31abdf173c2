/*
 * Base for native-backed renderers, with a createRender factory that maps a style constant to a
 * concrete renderer.
 */
package com.lorriro.slrender;

import com.nativecore.utils.LogDebug;
import com.lorriro.media.SLBaseNativeInstance;

public class SLRenderBase extends SLBaseNativeInstance {

    public final static int RENDER_STYLE_TOGETHER_GIFT = 0;
    private static final String TAG = SLRenderBase.class.getSimpleName();
    protected int m_instanceIdx = 0;

    /**
     * Caches the index from getInstanceIdx for logging and for subclasses.
     */
    public SLRenderBase() {
        m_instanceIdx = getInstanceIdx();
        LogDebug.i(TAG, "instance idx is " + m_instanceIdx);
    }

    /**
     * Returns null for any type other than RENDER_STYLE_TOGETHER_GIFT.
     */
    public static SLRenderBase createRender(int type) {
        switch (type) {
            case RENDER_STYLE_TOGETHER_GIFT:
                return new SLRenderTogetherGift();
            default:
                break;
        }
        return null;
    }
}
