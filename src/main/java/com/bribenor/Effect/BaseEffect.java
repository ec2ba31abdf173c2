/*
 * Base for effects that add renders to a shared BaseGLRenderer and bind themselves to that
 * renderer's work thread. init must be called on that thread. It records the thread, source and
 * target, then runs a step supplied by the subclass, and a negative result rolls everything back
 * through unInit. After that, closeEffect, release and the subclasses' public calls check
 * onWorkThread and do nothing from any other thread. unInit clears the thread so init can run
 * again. The default render is the fallback output that closeEffect reattaches.
 */
package com.bribenor.Effect;

import android.content.Context;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.Effect.EffectRender.*;
import com.bribenor.SourceBaseSurface;
import com.bribenor.Utils.*;

import java.lang.ref.WeakReference;

public abstract class BaseEffect implements EffectUtils.EffectInterface {
    private final static String TAG = "bribenor.Effect.BaseEffect";
    /**
     * Held weakly, so get() may return null once the context is collected.
     */
    protected final WeakReference<Context> mWeakContext;
    protected final BaseGLRenderer mRenderer;
    protected SourceBaseSurface mSource;
    protected BaseSurface mTarget;

    protected BaseRender mDefaultRender;
    /**
     * Null before init and after unInit, which makes onWorkThread false because currentThread() is
     * never null.
     */
    private Thread mWorkThread;

    protected BaseEffect(Context context, BaseGLRenderer glRenderer) {
        mWeakContext = new WeakReference<>(context);
        mRenderer = glRenderer;
    }

    /**
     * Used by the two-argument init: the source is required, and the default render is attached at
     * once so the target has output from init onward.
     */
    private int initWithSource(SourceBaseSurface source) {
        if (source == null) {
            LogDebug.e(TAG, "init() error! (source == null)");
            return -1;
        }

        if (!createDefaultRender()) {
            return -1;
        }

        return 0;
    }

    @Override
    public void closeEffect() {
        if (onWorkThread()) {
            createDefaultRender();
        }
    }

    protected boolean createDefaultRender() {
        // Idempotent: an existing default render is kept and true is returned.
        if (mDefaultRender == null) {
            mDefaultRender = mRenderer.addBaseRender(mSource, new DefaultRender(), mTarget, false);
            if (mDefaultRender == null) {
                LogDebug.e(TAG, "createDefaultRender() error! (mDefaultRender == null)");
                return false;
            }
        }

        return true;
    }

    protected void destroyDefaultRender() {
        if (mDefaultRender != null) {
            mDefaultRender.release();
            mDefaultRender = null;
        }
    }

    public int init(SourceBaseSurface source, BaseSurface target) {
        // The lambda captures the same source that init stores, so initWithSource sees what
        // mSource will hold.
        return init(source, target, () -> initWithSource(source));
    }

    protected boolean onWorkThread() {
        return Thread.currentThread() == mWorkThread;
    }

    public void release() {
        if (onWorkThread()) {
            unInit();
        }
    }

    protected void unInit() {
        destroyDefaultRender();
        mSource = null;
        mTarget = null;
        mWorkThread = null;
    }

    protected int init(SourceBaseSurface source, BaseSurface target, BaseUtils.Run run) {
        // Init is allowed only from the renderer's own work thread, which becomes the thread every
        // later call is checked against.
        if (mRenderer == null || mRenderer.getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "init() error! (mRenderer == null || mRenderer.getWorkThread() != Thread.currentThread())");
            return -1;
        }

        if (target == null) {
            LogDebug.e(TAG, "init() error! (target == null)");
            return -1;
        }

        // Already initialised: returns 1 without replacing source or target and without running
        // the step. Callers that test for a negative result treat this as success.
        if (mWorkThread != null) {
            return 1;
        }
        // The fields are set before the step runs because steps such as createDefaultRender read
        // mSource and mTarget.
        mWorkThread = mRenderer.getWorkThread();
        mSource = source;
        mTarget = target;

        int ret = 0;
        if (run != null) {
            ret = run.run();
            if (ret < 0) {
                // unInit is virtual, so subclass teardown also runs and a later init can retry
                // from a clean state.
                unInit();
            }
        }
        return ret;
    }

    /**
     * Lets a subclass wrap an open step as a lambda that reports success as a boolean.
     */
    protected interface OpenEffect {
        boolean openEffect();
    }
}
