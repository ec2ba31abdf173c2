/*
 * Builds an image-effect chain on the renderer thread and exposes its parts to code running on
 * that thread. Frames flow from mSourceNode through makeup (into mFilterEffectSource), filter
 * (into mLiquifyEffectSource), liquify (into mAWLightingEffectSource) and AW lighting (into
 * mLiveEffectSource). FaceU works on mLiveEffectSource, and LiveEffect draws it into either an
 * off-screen framebuffer or a screen surface. The RI and FU face detectors hang on the source node
 * as CPU buffer listeners, and MPDetector hangs on it as a GPU texture listener. Size changes from
 * the source node resize every surface, and unInit frees the effects, then the surfaces, then the
 * node.
 */
package com.bribenor.Pipeline;

import android.content.Context;

import com.zalnenix.MPLandmarksBaseRender;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.Detector.*;
import com.bribenor.Effect.*;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.FramebufferBaseSurface;
import com.bribenor.Node.*;
import com.bribenor.SourceBaseSurface;

public class SourcePipeline extends BasePipeline implements PipelineUtils.DetectorsInterface {
    @SuppressWarnings("unused")
    private static final String TAG = "bribenor.Pipeline.SourcePipeline";

    /**
     * Message id for the what argument of runOnPipelineThread, distinct from MSG_ID_UNKNOWN (-1).
     */
    public static final int MSG_ID_CLEAN_TOUCH_EVENT = 201;

    public static final int FACEU_2D_POINTS_PRIORITY = 5;
    public static final int FACEU_3D_POINTS_PRIORITY = 6;

    private static final boolean draw2DPoints = false;
    private static final boolean draw3DPoints = false;

    /**
     * Opaque handle from mRenderer.newScreenSurface, set only in on-screen mode; mOffScreenTarget
     * is set only in off-screen mode.
     */
    private Object mOnScreenTarget;
    private FramebufferBaseSurface mOffScreenTarget;
    private LiveEffect mLiveEffect;

    private SourceNode mSourceNode;

    /**
     * Keeps every intermediate framebuffer and the final target at the source's size. For example,
     * a 1280x720 source makes the four effect sources and the target 1280x720 before the listener
     * is told.
     */
    private final SourceNode.SourceNodeListener mSourceNodeListener = new SourceNode.SourceNodeListener() {
        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            if (mOffScreenTarget != null) {
                mOffScreenTarget.setSurfaceSize(width, height);
            }
            if (mOnScreenTarget != null) {
                mRenderer.setScreenSurfaceSize(mOnScreenTarget, width, height);
            }
            if (mLiveEffectSource != null) {
                mLiveEffectSource.setSurfaceSize(width, height);
            }
            if (mAWLightingEffectSource != null) {
                mAWLightingEffectSource.setSurfaceSize(width, height);
            }
            if (mLiquifyEffectSource != null) {
                mLiquifyEffectSource.setSurfaceSize(width, height);
            }
            if (mFilterEffectSource != null) {
                mFilterEffectSource.setSurfaceSize(width, height);
            }

            // A local copy is used so a concurrent unInit that nulls mListener cannot break the
            // call.
            PipelineUtils.PipelineListener pl = mListener;
            if (pl != null) {
                pl.onSourceSurfaceSizeChanged(width, height);
            }
        }
    };

    private FramebufferBaseSurface mLiveEffectSource;

    private FaceUEffect mFaceUEffect;
    private BaseRender mFaceUPoints;

    private AWLightingEffect mAWLightingEffect;
    private FramebufferBaseSurface mAWLightingEffectSource;

    private LiquifyEffect mLiquifyEffect;
    private FramebufferBaseSurface mLiquifyEffectSource;
    private FilterEffect mFilterEffect;
    private FramebufferBaseSurface mFilterEffectSource;
    private MakeupEffect mMakeupEffect;

    private MPLandmarksBaseRender mFaceMeshLandmarks;

    /**
     * The detectors are final and built together with the pipeline, so the detector getters return
     * them without the work-thread check that the effect getters use.
     */
    private final RIFaceDetector mRIFaceDetector = new RIFaceDetector();

    private final FUFaceDetector2 mFUFaceDetector = new FUFaceDetector2();

    private final MPDetector mMPDetector;

    public SourcePipeline(Context context) {
        this(context, null);
    }

    public SourcePipeline(Context context, BaseGLRenderer sharedRenderer) {
        super(context, sharedRenderer);

        // MPDetector needs the renderer, which exists only after super has chosen the shared or
        // the private one.
        mMPDetector = new MPDetector(context, mRenderer);
    }

    // MAIN

    public int init(final PipelineUtils.PipelineListener listener, int frameRate) {
        return init(listener, frameRate, false);
    }

    /**
     * Returns as soon as initPipeline is queued, because runInit always yields 0. Failures while
     * building the chain therefore arrive through onError with what 2, not through this return
     * value.
     */
    public int init(final PipelineUtils.PipelineListener listener, int frameRate, final boolean offScreen) {
        return super.init(listener, frameRate, () -> runInit(offScreen));
    }

    public SourceBaseSurface getTargetSurface() {
        // Returns null off the work thread, and also in on-screen mode, where mOffScreenTarget is
        // never created.
        if (onWorkThread()) {
            return mOffScreenTarget;
        }
        return null;
    }

    public void setTargetSurface(final Object onScreenTarget) {
        // The cast gives the lambda a Runnable target type, since the parameter is Object; in
        // off-screen mode applyTargetSurface does nothing.
        runOnPipelineThreadSynchronously((Runnable) () -> applyTargetSurface(onScreenTarget));
    }

    public void setFrameRate(int frameRate) {
        // Queued without waiting; applyFrameRate normalizes the rate and pushes it to the node,
        // the live effect and the screen surface.
        runOnPipelineThread(() -> applyFrameRate(frameRate));
    }

    @Override
    protected void unInit() {
        // Detectors are released and then unhooked while mSourceNode is still set, because the
        // listener helpers skip when it is null.
        mMPDetector.release();

        mFUFaceDetector.release();

        mRIFaceDetector.release();

        removeTextureStateListener(mMPDetector);
        removeCPUDetector(mFUFaceDetector);
        removeCPUDetector(mRIFaceDetector);

        if (mFaceMeshLandmarks != null) {
            mFaceMeshLandmarks.release();
            mFaceMeshLandmarks = null;
        }

        if (mFaceUPoints != null) {
            mFaceUPoints.release();
            mFaceUPoints = null;
        }

        // Effects go first, before the framebuffers and screen surface they read and write, which
        // are freed through mRenderer further down.
        if (mLiveEffect != null) {
            mLiveEffect.release();
            mLiveEffect = null;
        }

        if (mFaceUEffect != null) {
            mFaceUEffect.release();
            mFaceUEffect = null;
        }

        if (mAWLightingEffect != null) {
            mAWLightingEffect.release();
            mAWLightingEffect = null;
        }

        if (mLiquifyEffect != null) {
            mLiquifyEffect.release();
            mLiquifyEffect = null;
        }

        if (mFilterEffect != null) {
            mFilterEffect.release();
            mFilterEffect = null;
        }

        if (mMakeupEffect != null) {
            mMakeupEffect.release();
            mMakeupEffect = null;
        }

        if (mOffScreenTarget != null) {
            mRenderer.releaseBaseSurface(mOffScreenTarget);
            mOffScreenTarget = null;
        }

        if (mOnScreenTarget != null) {
            mRenderer.releaseScreenSurface(mOnScreenTarget);
            mOnScreenTarget = null;
        }

        if (mLiveEffectSource != null) {
            mRenderer.releaseBaseSurface(mLiveEffectSource);
            mLiveEffectSource = null;
        }

        if (mAWLightingEffectSource != null) {
            mRenderer.releaseBaseSurface(mAWLightingEffectSource);
            mAWLightingEffectSource = null;
        }

        if (mLiquifyEffectSource != null) {
            mRenderer.releaseBaseSurface(mLiquifyEffectSource);
            mLiquifyEffectSource = null;
        }

        if (mFilterEffectSource != null) {
            mRenderer.releaseBaseSurface(mFilterEffectSource);
            mFilterEffectSource = null;
        }

        if (mSourceNode != null) {
            mSourceNode.release();
            mSourceNode = null;
        }

        // Called last, so mListener and the work thread stay valid for the whole teardown.
        super.unInit();
    }

    // SOURCE

    public NodeUtils.SourceNodeInterface getSourceNodeInterface() {
        // Like the effect getters below, this hands out the object only on the work thread;
        // callers must ask from a task posted with runOnPipelineThread.
        if (onWorkThread()) {
            return mSourceNode;
        }
        return null;
    }

    // EFFECTS

    public EffectUtils.LiveEffectInterface getLiveEffectInterface() {
        if (onWorkThread()) {
            return mLiveEffect;
        }
        return null;
    }

    public EffectUtils.FaceUEffectInterface getFaceUEffectInterface() {
        if (onWorkThread()) {
            return mFaceUEffect;
        }
        return null;
    }

    public EffectUtils.AWLightingInterface getAWLightingInterface() {
        if (onWorkThread()) {
            return mAWLightingEffect;
        }
        return null;
    }

    public EffectUtils.LiquifyInterface getLiquifyInterface() {
        if (onWorkThread()) {
            return mLiquifyEffect;
        }
        return null;
    }

    public EffectUtils.MakeupEffectInterface getMakeupEffectInterface() {
        if (onWorkThread()) {
            return mMakeupEffect;
        }
        return null;
    }

    public EffectUtils.FilterEffectInterface getFilterEffectInterface() {
        if (onWorkThread()) {
            return mFilterEffect;
        }
        return null;
    }

    // DETECTORS

    @Override
    public DetectorUtils.MPFaceMeshDetectorInterface getMPFaceMeshDetectorInterface() {
        // Delegates to MPDetector, which serves both the face-mesh and the hands interface.
        return mMPDetector.getMPFaceMeshDetectorInterface();
    }

    @Override
    public DetectorUtils.MPHandsDetectorInterface getMPHandsDetectorInterface() {
        return mMPDetector.getMPHandsDetectorInterface();
    }

    @Override
    public DetectorUtils.FUFaceDetectorInterface getFUFaceDetectorInterface() {
        return mFUFaceDetector;
    }

    @Override
    public DetectorUtils.RIFaceDetectorInterface getRIFaceDetectorInterface() {
        return mRIFaceDetector;
    }

    public void addCPUDetector(final DetectorUtils.OnDetectingBufferStateListener dsl) {
        // Adding is queued, while removeCPUDetector uses the synchronous path. Both have no effect
        // if dsl is null or the source node does not exist.
        runOnPipelineThread(() -> addBufferStateListener(dsl));
    }

    public void addGPUDetector(final DetectorUtils.OnDetectingTextureStateListener dsl) {
        runOnPipelineThread(() -> addTextureStateListener(dsl));
    }

    public void removeGPUDetector(final DetectorUtils.OnDetectingTextureStateListener dsl) {
        runOnPipelineThread(() -> removeTextureStateListener(dsl));
    }

    public void removeCPUDetector(final DetectorUtils.OnDetectingBufferStateListener dsl) {
        runOnPipelineThreadSynchronously((Runnable) () -> removeBufferStateListener(dsl));
    }

    private void initPipeline(boolean offScreen) {
        // A failed init here or below is reported and building continues, so later stages may
        // receive surfaces that failed to initialize.
        mSourceNode = new SourceNode(mRenderer);
        if (mSourceNode.init(true, mFrameRate, mSourceNodeListener) < 0) {
            onError(2, 1, -1, "mSourceNode.init() error!");
        }

        // Intermediate framebuffers start with zero size until mSourceNodeListener gives them the
        // source size; each one is the output of one effect and the input of the next.
        mFilterEffectSource = new FramebufferBaseSurface(true, false);
        if (mFilterEffectSource.init(null, 0, 0) < 0) {
            onError(2, 1, -1, "mFilterEffectSource.init() error!");
        }

        mLiquifyEffectSource = new FramebufferBaseSurface(true, false);
        if (mLiquifyEffectSource.init(null, 0, 0) < 0) {
            onError(2, 1, -1, "mLiquifyEffectSource.init() error!");
        }

        mAWLightingEffectSource = new FramebufferBaseSurface(true, false);
        if (mAWLightingEffectSource.init(null, 0, 0) < 0) {
            onError(2, 1, -1, "mAWLightingEffectSource.init() error!");
        }

        mLiveEffectSource = new FramebufferBaseSurface(true, false);
        if (mLiveEffectSource.init(null, 0, 0) < 0) {
            onError(2, 1, -1, "mLiveEffectSource.init() error!");
        }

        // Final surface for LiveEffect; it stays null if the chosen target could not be created,
        // and LiveEffect then receives null.
        BaseSurface floorTarget = null;
        if (offScreen) {
            mOffScreenTarget = new FramebufferBaseSurface(true, false);
            if (mOffScreenTarget.init(null, 0, 0) < 0) {
                onError(2, 1, -1, "mOffScreenTarget.init() error!");
            } else {
                floorTarget = mOffScreenTarget;
            }
        } else {
            mOnScreenTarget = mRenderer.newScreenSurface(mFrameRate, null);
            if (mOnScreenTarget == null) {
                onError(2, 1, -1, "mRenderer.newScreenSurface() error!");
            } else {
                floorTarget = mRenderer.getScreenBaseSurface(mOnScreenTarget);
            }
        }

        mMakeupEffect = new MakeupEffect(mWeakContext.get(), mRenderer);
        // Makeup reads the node's source surface and writes mFilterEffectSource, the first link of
        // the chain; this pipeline and mListener are also handed over.
        if (mMakeupEffect.init(
                mSourceNode.getSurfaceForSource(),
                mFilterEffectSource, this, mListener) < 0) {
            onError(2, 1, -1, "mMakeupffect2.init() error!");
        }

        mFilterEffect = new FilterEffect(mRenderer);
        if (mFilterEffect.init(
                mFilterEffectSource, mLiquifyEffectSource) < 0) {
            onError(2, 1, -1, "mFilterEffect.init() error!");
        }

        mLiquifyEffect = new LiquifyEffect(mWeakContext.get(), mRenderer);
        if (mLiquifyEffect.init(
                mLiquifyEffectSource,
                mAWLightingEffectSource, this) < 0) {
            onError(2, 1, -1, "mLiquifyEffect.init() error!");
        }

        mAWLightingEffect = new AWLightingEffect(mRenderer);
        if (mAWLightingEffect.init(
                mAWLightingEffectSource,
                mLiveEffectSource) < 0) {
            onError(2, 1, -1, "mAWLightingEffect.init() error!");
        }

        mFaceUEffect = new FaceUEffect(mWeakContext.get(), mRenderer);
        // FaceU is given mLiveEffectSource alone, with no separate output surface.
        if (mFaceUEffect.init(mLiveEffectSource, this) < 0) {
            onError(2, 1, -1, "mFaceUEffect.init() error!");
        }

        mLiveEffect = new LiveEffect(mRenderer);
        // LiveEffect draws mLiveEffectSource into the chosen target at the current frame rate.
        if (mLiveEffect.init(
                mLiveEffectSource, floorTarget, this, mFrameRate) < 0) {
            onError(2, 1, -1, "mLiveEffect.init() error!");
        }

        // Registered through runOnPipelineThread like outside callers; this works because
        // BasePipeline.init opens mRendererLock before calling runInit.
        addCPUDetector(mRIFaceDetector);
        addCPUDetector(mFUFaceDetector);

        addGPUDetector(mMPDetector);
    }

    private int runInit(boolean offScreen) {
        // Queued rather than run directly, so BasePipeline.init returns before the chain exists;
        // the fixed 0 keeps init from calling release.
        runOnPipelineThread(() -> initPipeline(offScreen));
        return 0;
    }

    private void applyTargetSurface(Object onScreenTarget) {
        // Only on-screen mode has a surface to rebind.
        if (mOnScreenTarget != null) {
            mRenderer.setScreenSurface(mOnScreenTarget, onScreenTarget);
        }
    }

    private void applyFrameRate(int frameRate) {
        // Normalized through getFrameRate; the off-screen framebuffer is not given the new rate.
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);

        if (mSourceNode != null) {
            mSourceNode.setSourceFrameRate(mFrameRate);
        }

        if (mLiveEffect != null) {
            mLiveEffect.setFrameRate(mFrameRate);
        }

        if (mOnScreenTarget != null) {
            mRenderer.setScreenSurfaceFrameRate(mOnScreenTarget, mFrameRate);
        }
    }

    // 2D, 3D

    @SuppressWarnings("unused")
    private void setFaceUPointsViewport(BaseSurface surface) {
        // Fits the FaceU points renderer to the whole surface.
        mFaceUPoints.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surface.getSurfaceWidth(), surface.getSurfaceHeight());
    }

    // MPFaceMesh

    @SuppressWarnings("unused")
    private void setFaceMeshViewport(BaseSurface surface) {
        // Both the source size and the viewport take the surface's dimensions.
        mFaceMeshLandmarks.setSourceSize2(surface.getSurfaceWidth(), surface.getSurfaceHeight());
        mFaceMeshLandmarks.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surface.getSurfaceWidth(), surface.getSurfaceHeight());
    }

    /**
     * Supplies FaceU with face data from the RI detector for the given timestamp and returns the
     * detector's result; it gives no instructions and ignores state changes.
     */
    private final FaceUBaseSurface.FaceUBaseSurfaceListener mFaceUBaseSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public String onGetFaceUInstructions(String config) {
            return null;
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] infos, long timestamp) {
            LogDebug.i(TAG, "Points " + "onGetFaceInfo() timestamp: " + timestamp);

            return mRIFaceDetector.getRIFacesInfo(timestamp, infos, false);
        }

        @Override
        public void onFaceUStateChanged(FaceUBaseSurface surface, int state, int lastError) {
        }
    };

    // LISTENERS

    private void addBufferStateListener(DetectorUtils.OnDetectingBufferStateListener dsl) {
        // A null dsl or a missing source node is ignored, so calls made before initPipeline or
        // after unInit have no effect.
        if (dsl != null && mSourceNode != null) {
            mSourceNode.addOnDetectingBufferStateListener(dsl);
        }
    }

    private void addTextureStateListener(DetectorUtils.OnDetectingTextureStateListener dsl) {
        if (dsl != null && mSourceNode != null) {
            mSourceNode.addOnDetectingTextureStateListener(dsl);
        }
    }

    private void removeBufferStateListener(DetectorUtils.OnDetectingBufferStateListener dsl) {
        if (dsl != null && mSourceNode != null) {
            mSourceNode.removeOnDetectingBufferStateListener(dsl);
        }
    }

    private void removeTextureStateListener(DetectorUtils.OnDetectingTextureStateListener dsl) {
        if (dsl != null && mSourceNode != null) {
            mSourceNode.removeOnDetectingTextureStateListener(dsl);
        }
    }
}
