/*
 * Switches the effect's output between the base class's default render and a lighting render, both
 * added on the shared renderer from the source to the target that BaseEffect.init recorded.
 * openLighting runs only on the work thread. It releases the default render, adds a lighting
 * render sized to the target surface, and restores the default render if that fails. setLevel
 * forwards to the lighting render only while one exists. unInit releases it before the base
 * teardown.
 */
package com.bribenor.Effect;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.Effect.EffectRender.*;

public class AWLightingEffect extends BaseEffect implements EffectUtils.AWLightingInterface {
    private final static String TAG = "bribenor.Effect.AWLightingEffect";
    private AWLightingRender mLightingRender;

    public AWLightingEffect(BaseGLRenderer glRenderer) {
        // The context is null, so mWeakContext holds nothing; this class never reads it.
        super(null, glRenderer);
    }

    private boolean createLightingRender(String protobuffvalue) {
        // The default render is released first so only one of the two renders is attached at a
        // time; the createDefaultRender override does the reverse.
        destroyDefaultRender();
        // A lighting render that already exists is kept as is, so protobuffvalue only takes effect
        // on the first open after the render has been destroyed.
        if (mLightingRender == null) {
            AWLightingRender renderer = new AWLightingRender(protobuffvalue, null);
            mLightingRender = (AWLightingRender) mRenderer.addBaseRender(mSource, renderer, mTarget, false);
            if (mLightingRender == null) {
                LogDebug.e(TAG, "createLightingRender() error! (mLightingRender == null)");
                return false;
            }
            mLightingRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, mTarget.getSurfaceWidth(), mTarget.getSurfaceHeight());
        }
        return true;
    }

    private void destroyLightingRender() {
        if (mLightingRender != null) {
            mLightingRender.release();
            mLightingRender = null;
        }
    }

    @Override
    protected boolean createDefaultRender() {
        destroyLightingRender();
        return super.createDefaultRender();
    }

    @Override
    public int openLighting(String protobuffvalue) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "openLighting() error! (!onWordThread())");
            return -1;
        }

        if (createLightingRender(protobuffvalue)) {
            return 0;
        }

        // Puts the default render back so the target is not left without a render after a failed
        // open.
        createDefaultRender();
        return -1;
    }

    @Override
    public void setLevel(float level) {
        // Calls made off the work thread, or before any lighting render is open, are dropped
        // without error.
        if (onWorkThread() && mLightingRender != null) {
            mLightingRender.setLevel(level);
        }
    }

    @Override
    protected void unInit() {
        // The lighting render is released while mSource and mTarget are still set, before
        // super.unInit clears them.
        destroyLightingRender();
        super.unInit();
    }
}
