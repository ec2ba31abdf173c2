/*
 * Keeps a default render of the camera picture and at most one effect render, drawn into the
 * target with no source. openEffect first closes any earlier effect, then adds the new render and
 * copies the default render's viewport into it so both line up. setSurfaceViewport later moves
 * both renders together. Touches are copied only while an effect is open, and closing the effect
 * drops the saved touch. Calls that change renders are ignored or refused off the work thread.
 */
package com.bribenor.Effect;

import android.view.MotionEvent;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.Effect.EffectRender.*;
import com.bribenor.Pipeline.*;
import com.bribenor.SourceBaseSurface;
import com.nativecore.utils.LogDebug;

import java.io.File;

/**
 * The last stage: draws the processed camera picture into the screen or off-screen target, in the
 * viewport and mode the view gives, with an interactive effect package (opened from its folder)
 * over it that touches on the view reach.
 */
public class LiveEffect extends BaseEffect implements EffectUtils.LiveEffectInterface {
    private static final String TAG = "bribenor.Effect.LiveEffect";
    private int mFrameRate;
    private BaseRender mEffectRender;
    private String mEffect;
    private boolean mLoop;
    private final int[] mViewLayout = new int[4];
    private MotionEvent mLastTouch;

    public LiveEffect(BaseGLRenderer glRenderer) {
        super(null, glRenderer);
    }

    public int init(SourceBaseSurface source, BaseSurface target, PipelineUtils.DetectorsInterface detectors, int frameRate) {
        // detectors is not used here; init only records the frame rate before running the base
        // init.
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);
        return init(source, target);
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (onWorkThread() && mEffectRender != null && event != null) {
            // The previous copy is recycled before it is replaced. obtain makes a new MotionEvent
            // on each call, so the stored copy stays valid after the caller's event is reused.
            if (mLastTouch != null) {
                mLastTouch.recycle();
            }
            mLastTouch = MotionEvent.obtain(event);
        }
    }

    public MotionEvent getLastTouch() {
        return mLastTouch;
    }

    @Override
    public void setViewLayout(int x, int y, int w, int h) {
        mViewLayout[0] = x;
        mViewLayout[1] = y;
        mViewLayout[2] = w;
        mViewLayout[3] = h;
    }

    @Override
    public void setSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        if (!onWorkThread()) {
            return;
        }
        if (mDefaultRender != null) {
            mDefaultRender.setViewport(mode, x, y, width, height);
        }
        if (mEffectRender != null) {
            mEffectRender.setViewport(mode, x, y, width, height);
        }
    }

    @Override
    public void resetSunsetEffectAction() {
        mLastTouch = null;
    }

    /**
     * 0 when the effect's folder is open; -1 off the work thread or when it is missing.
     */
    @Override
    public int openEffect(String effect, boolean loop) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "openEffect() error! (!onWorkThread())");
            return -1;
        }
        // This runs before the path check, so a missing folder still leaves no effect open and
        // returns -1.
        closeLiveEffect();
        if (effect == null || !new File(effect).exists()) {
            return -1;
        }
        mEffectRender = mRenderer.addBaseRender(null, new DefaultRender(), mTarget, true);
        if (mEffectRender == null) {
            return -1;
        }
        // Copies the camera picture's display mode and viewport, so the effect lines up with it at
        // once rather than after the next setSurfaceViewport.
        if (mDefaultRender != null) {
            mEffectRender.setViewport(mDefaultRender.getDisplayMode(), mDefaultRender.getViewportX(), mDefaultRender.getViewportY(),
                    mDefaultRender.getViewportWidth(), mDefaultRender.getViewportHeight());
        }
        mEffect = effect;
        mLoop = loop;
        return 0;
    }

    public String getEffect() {
        return mEffect;
    }

    private void closeLiveEffect() {
        if (mEffectRender != null) {
            mEffectRender.release();
            mEffectRender = null;
        }
        mEffect = null;
        mLastTouch = null;
    }

    /**
     * Closes the effect package; the camera picture stays.
     */
    @Override
    public void closeEffect() {
        if (onWorkThread()) {
            closeLiveEffect();
        }
    }

    @Override
    protected void unInit() {
        // The effect render is released here whatever thread this runs on, since closeEffect skips
        // the release off the work thread.
        closeLiveEffect();
        super.unInit();
    }
}
