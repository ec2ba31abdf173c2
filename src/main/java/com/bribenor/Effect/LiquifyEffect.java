/*
 * Switches the stage between its default render and a liquify render drawn from the source into
 * the target. init takes the RI face detector from the pipeline's detectors and starts on the
 * default render. openLiquify swaps in the liquify render and opens the detector's liquify bit.
 * createDefaultRender and unInit both go back through closeLiquify, which drops that bit again.
 * openLiquify refuses calls off the work thread.
 */
package com.bribenor.Effect;

import android.content.Context;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.Detector.*;
import com.bribenor.Effect.EffectRender.*;
import com.bribenor.Pipeline.*;
import com.bribenor.SourceBaseSurface;
import com.nativecore.utils.LogDebug;

/**
 * The face reshaping (liquify) stage. It reshapes along the face the RI detector finds; it opens
 * the detector's liquify features while a shader is open.
 */
public class LiquifyEffect extends BaseEffect implements EffectUtils.LiquifyInterface {
    private static final String TAG = "bribenor.Effect.LiquifyEffect";
    private DetectorUtils.RIFaceDetectorInterface mFaceDetector;
    private BaseRender mLiquifyRender;
    private String mShader;

    public LiquifyEffect(Context context, BaseGLRenderer glRenderer) {
        super(context, glRenderer);
    }

    public int init(SourceBaseSurface source, BaseSurface target, PipelineUtils.DetectorsInterface detectors) {
        return init(source, target, () -> {
            mFaceDetector = detectors != null ? detectors.getRIFaceDetectorInterface() : null;
            return createDefaultRender() ? 0 : -1;
        });
    }

    /**
     * 0 when the shader is open; -1 off the work thread or without a shader.
     */
    @Override
    public int openLiquify(String shader) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "openLiquify() error! (!onWorkThread())");
            return -1;
        }
        if (shader == null || shader.isEmpty()) {
            createDefaultRender();
            return -1;
        }
        destroyDefaultRender();
        if (mLiquifyRender == null) {
            // The render is made only once, so a second open with another shader keeps the
            // existing render and only changes mShader.
            mLiquifyRender = mRenderer.addBaseRender(mSource, new DefaultRender(), mTarget, false);
            if (mLiquifyRender == null) {
                createDefaultRender();
                return -1;
            }
        }
        mShader = shader;
        if (mFaceDetector != null) {
            // RIFaceDetector treats a null path as "keep the model of an earlier open". Its result
            // is not checked, so the liquify render opens even when the detector has no model.
            mFaceDetector.openRIFaceDetection(null, DetectorUtils.RI_FACE_MASK_LIQUIFY);
        }
        return 0;
    }

    public String getShader() {
        return mShader;
    }

    @Override
    protected boolean createDefaultRender() {
        closeLiquify();
        return super.createDefaultRender();
    }

    private void closeLiquify() {
        if (mLiquifyRender != null) {
            mLiquifyRender.release();
            mLiquifyRender = null;
            // This sits inside the render check, so calling closeLiquify twice clears the detector
            // bit only once.
            if (mFaceDetector != null) {
                mFaceDetector.closeRIFaceDetection(DetectorUtils.RI_FACE_MASK_LIQUIFY);
            }
        }
        mShader = null;
    }

    @Override
    protected void unInit() {
        closeLiquify();
        mFaceDetector = null;
        super.unInit();
    }
}
