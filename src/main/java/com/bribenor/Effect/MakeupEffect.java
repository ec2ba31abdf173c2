package com.bribenor.Effect;

import android.content.Context;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.Detector.*;
import com.bribenor.Effect.EffectRender.*;
import com.bribenor.FramebufferBaseSurface;
import com.bribenor.Pipeline.*;
import com.bribenor.SourceBaseSurface;
import com.nativecore.utils.LogDebug;
import com.rendering.base.RenderManager;
import com.rendering.utils.EffectParams;
import com.rendering.utils.RenderErrCb;

import java.io.File;

/**
 * The beauty and makeup stage, in one of three kinds: RI (the app's own beauty filter, with its
 * parameters), FU (FaceUnity's makeup) or BD (ByteDance's effect SDK, with composer nodes and a
 * filter).
 * <p>
 * FU and BD run only under their makers' licences (the FaceU authpack, the ByteEffect licence bag),
 * which this build does not hold: opening them is refused, BD reporting -1000 to its listener as
 * the SDK does when its licence check fails, so the caller falls back to RI beauty.
 */
public class MakeupEffect extends BaseEffect implements EffectUtils.MakeupEffectInterface {
    private static final String TAG = "bribenor.Effect.MakeupEffect";
    public static final int ERROR_BYTE_EFFECT = -1000;
    public static final int ERROR_LICENCE = -2;

    private DetectorUtils.RIFaceDetectorInterface mFaceDetector;
    private PipelineUtils.PipelineListener mListener;
    private BaseRender mMakeupRender;
    private EffectParams mRIParameters;
    private boolean mProtection;
    private RenderManager.GaussianBlurCallback mBlurCallback;

    public MakeupEffect(Context context, BaseGLRenderer glRenderer) {
        super(context, glRenderer);
    }

    public int init(SourceBaseSurface source, FramebufferBaseSurface target, PipelineUtils.DetectorsInterface detectors,
                    PipelineUtils.PipelineListener listener) {
        return init(source, target, () -> {
            mFaceDetector = detectors != null ? detectors.getRIFaceDetectorInterface() : null;
            mListener = listener;
            return createDefaultRender() ? 0 : -1;
        });
    }

    /**
     * Opens the RI beauty with its filter picture: 0, or -1 (listener told) when the picture is
     * missing.
     */
    @Override
    public int openRIMakeup(String makeup, RenderErrCb listener) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "openRIMakeup() error! (!onWorkThread())");
            return -1;
        }
        if (makeup == null || !new File(makeup).exists()) {
            if (listener != null) {
                listener.onErr(EffectUtils.ERROR_TYPE_RI_MAKEUP, -1);
            }
            createDefaultRender();
            return -1;
        }
        destroyDefaultRender();
        if (mMakeupRender == null) {
            mMakeupRender = mRenderer.addBaseRender(mSource, new DefaultRender(), mTarget, false);
            if (mMakeupRender == null) {
                createDefaultRender();
                return -1;
            }
            if (mFaceDetector != null) {
                mFaceDetector.openRIFaceDetection(null, DetectorUtils.RI_FACE_MASK_MAKEUP);
            }
        }
        return 0;
    }

    @Override
    public void setRIMakeupParameters(EffectParams params) {
        if (onWorkThread()) {
            mRIParameters = params;
        }
    }

    public EffectParams getRIMakeupParameters() {
        return mRIParameters;
    }

    @Override
    public int openFUMakeup(String file, byte[] exportData, EffectUtils.OnTrackingListener listener) {
        createDefaultRender();
        return ERROR_LICENCE;
    }

    @Override
    public void setFUFilter(String filter, double alpha) {
    }

    @Override
    public int setComposerNodes(String[] nodes) {
        return ERROR_LICENCE;
    }

    @Override
    public int updateComposerNodes(String node, String key, float value) {
        return ERROR_LICENCE;
    }

    @Override
    public boolean setBDFilter(String path) {
        return false;
    }

    @Override
    public boolean updateBDFilterIntensity(float value) {
        return false;
    }

    @Override
    public int openBDMakeup(String path, String effectPath, String filterPath, RenderErrCb listener) {
        createDefaultRender();
        if (listener != null) {
            listener.onErr(ERROR_BYTE_EFFECT, ERROR_LICENCE);
        }
        return ERROR_LICENCE;
    }

    /**
     * Beauty protection blurs the picture while no face is found; the callback hears when the
     * blur starts and stops. Turning it off stops a running blur.
     */
    @Override
    public void setMakeupProtection(boolean enable, RenderManager.GaussianBlurCallback callback) {
        if (!onWorkThread()) {
            return;
        }
        if (!enable && mProtection && mBlurCallback != null) {
            mBlurCallback.onBlurStoped();
        }
        mProtection = enable;
        mBlurCallback = callback;
        if (mFaceDetector != null) {
            if (enable) {
                mFaceDetector.openRIFaceDetection(null, DetectorUtils.RI_FACE_MASK_MAKEUP_PROTECTION);
            } else {
                mFaceDetector.closeRIFaceDetection(DetectorUtils.RI_FACE_MASK_MAKEUP_PROTECTION);
            }
        }
    }

    @Override
    protected boolean createDefaultRender() {
        if (mMakeupRender != null) {
            mMakeupRender.release();
            mMakeupRender = null;
            if (mFaceDetector != null) {
                mFaceDetector.closeRIFaceDetection(DetectorUtils.RI_FACE_MASK_MAKEUP);
            }
        }
        return super.createDefaultRender();
    }

    @Override
    protected void unInit() {
        createDefaultRender();
        destroyDefaultRender();
        if (mProtection && mFaceDetector != null) {
            mFaceDetector.closeRIFaceDetection(DetectorUtils.RI_FACE_MASK_MAKEUP_PROTECTION);
        }
        mProtection = false;
        mFaceDetector = null;
        mListener = null;
        mBlurCallback = null;
        super.unInit();
    }
}
