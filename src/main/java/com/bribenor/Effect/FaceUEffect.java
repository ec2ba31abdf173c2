/*
 * Hosts two independent face-driven overlays, a 2D one and a 3D one. Each is a surface plus a
 * render added on the shared renderer toward the target. init binds face detectors instead of a
 * source and creates no default render. Each open call closes its previous instance, builds a new
 * one and closes again on any failure, so afterwards the effect holds either a complete pair or
 * nothing. The surfaces call back through two inner adapters, which forward to the caller's
 * listeners and pull face data from the bound detectors. unInit drops the detectors, then closes
 * both overlays.
 */
package com.bribenor.Effect;

import android.content.Context;

import com.zalnenix.MPUtils;
import com.mediatools.utils.MTFileUtils;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.Detector.*;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.Node.*;
import com.bribenor.Pipeline.*;

import net.melraro.gdxImpl.GXSceneManagerInfo;
import net.melraro.gdxImpl.RDBaseFile;
import net.melraro.gdxImpl.RDDetectConstant;

public class FaceUEffect extends BaseEffect implements EffectUtils.FaceUEffectInterface {
    private final static String TAG = "bribenor.Effect.FaceUEffect";
    /**
     * The two overlays get different render priorities, applied right after each render is added.
     */
    public static final int FACEU_2D_PRIORITY = 20;
    public static final int FACEU_3D_PRIORITY = 10;
    /**
     * Set by bindDetectors and read on every callback; while null, the adapters return -1 or null.
     */
    DetectorUtils.RIFaceDetectorInterface mRIFaceDetector;
    MPUtils.LandmarksInterface mMPFaceMeshDetector;

    private FaceUBaseSurface mFaceUBaseSurface;
    private BaseRender mFaceURender;
    private FaceU3DBaseSurface mFaceU3DBaseSurface;
    private BaseRender mFaceU3DRender;

    /**
     * The surfaces only ever see the fixed adapters below, which forward to whatever these fields
     * hold; after a close they are null and the callbacks are dropped.
     */
    private FaceUBaseSurface.FaceUBaseSurfaceListener mFaceUListener;
    private FaceU3DListener mFaceU3DListener;

    private final FaceUBaseSurface.FaceUBaseSurfaceListener mFaceUBaseSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public void onFaceUStateChanged(FaceUBaseSurface faceUBaseSurface, int state, int err) {
            if (mFaceUListener != null) {
                mFaceUListener.onFaceUStateChanged(faceUBaseSurface, state, err);
            }
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceUInfo, long timestamp) {
            LogDebug.e(TAG, "FaceU onGetFaceInfo() timestamp: " + timestamp);
            // Returns -1 when no detector is bound; otherwise the detector fills faceUInfo for
            // this timestamp.
            return mRIFaceDetector != null ? mRIFaceDetector.getRIFacesInfo(timestamp, faceUInfo, false) : -1;

        }

        @Override
        public String onGetFaceUInstructions(String instructions) {
            // Returns null when no caller listener is set.
            return mFaceUListener != null ? mFaceUListener.onGetFaceUInstructions(instructions) : null;
        }
    };

    private final FaceU3DBaseSurface.FaceU3DBaseSurfaceInterface mFaceU3DInterface = new FaceU3DBaseSurface.FaceU3DBaseSurfaceInterface() {
        // Buffers kept across calls so each frame reuses them instead of allocating.
        private final float[] mMatrix = new float[16];
        private float[] mLandmarks;
        private final MPUtils.MPWapper mRefine = new MPUtils.MPWapper();

        @Override
        public Object getEGLContext() {
            // Hands the shared renderer's EGL context to the 3D surface, or null without a
            // renderer.
            return mRenderer != null ? mRenderer.getEGLContext() : null;
        }

        @Override
        public void openFaceDetection() {
            if (mFaceU3DListener != null) {
                // The 3D surface's request is forwarded as (true, true); close3DFaceU later sends
                // (false, true).
                mFaceU3DListener.openFaceDetection(true, true);
            }
        }

        @Override
        public byte[] getFaceInfo(long timestamp) {
            if (mMPFaceMeshDetector == null) {
                return null;
            }
            // Allocated on the first call with three floats per landmark (a size of 10 gives 30)
            // and never resized afterwards.
            if (mLandmarks == null) {
                mLandmarks = new float[mMPFaceMeshDetector.getLandmarksSize() * 3];
            }
            // A zero result means no landmarks for this timestamp, so no protobuf is built.
            if (mMPFaceMeshDetector.getLandmarks(timestamp, mLandmarks, mMatrix, mRefine, 0) == 0) {
                return null;
            }
            return RDDetectConstant.SetFaceMeshProtobuf(mMatrix, mLandmarks, mRefine.getValue());
        }

        @Override
        public void onError(int msg, String arg) {
            LogDebug.e(TAG, "FaceU3DBaseSurfaceInterface onError()");
            if (mFaceU3DListener != null) {
                mFaceU3DListener.onError(msg, arg);
            }
        }
    };

    public FaceUEffect(Context context, BaseGLRenderer glRenderer) {
        super(context, glRenderer);
    }

    /**
     * Always returns 0, so this step never fails init. Null detectors leave both fields untouched.
     * The mesh detector is replaced only when its getter returns non-null.
     */
    private int bindDetectors(PipelineUtils.DetectorsInterface detectors) {
        if (detectors != null) {
            mRIFaceDetector = detectors.getRIFaceDetectorInterface();
            if (detectors.getMPFaceMeshDetectorInterface() != null) {
                mMPFaceMeshDetector = detectors.getMPFaceMeshDetectorInterface().getMPFaceMeshLandmarksInterface();
            }
        }
        return 0;
    }

    /**
     * Registered as the 2D render's listener. It re-reads the target size and applies it to both
     * the surface and its viewport.
     */
    private void updateFaceUViewport() {
        int w = mTarget.getSurfaceWidth();
        int h = mTarget.getSurfaceHeight();
        mFaceUBaseSurface.setSurfaceSize(w, h);
        mFaceURender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, w, h);
    }

    private boolean open2DFaceURender(FaceUBaseSurface.FaceUBaseSurfaceListener listener, String workPath, int frameWidth, boolean faceDetect, boolean handDetect, boolean faceUDefaultFaceInfo) {
        // The listener is stored before the surface exists, so the adapter can forward from its
        // first callback.
        mFaceUListener = listener;

        mFaceUBaseSurface = new FaceUBaseSurface();
        if(mFaceUBaseSurface.init(workPath, frameWidth, mFaceUBaseSurfaceListener,faceDetect, handDetect, faceUDefaultFaceInfo) < 0) {
            // On failure the half-built surface stays in the field; the caller's close2DFaceU
            // releases it.
            return false;
        }

        mFaceURender = mRenderer.addBaseRender(mFaceUBaseSurface, mTarget, true);
        if (mFaceURender == null) {
            LogDebug.e(TAG, "open2DFaceU() error! (mFaceURender == null)");
            return false;
        }
        mFaceURender.setRenderPriority(FACEU_2D_PRIORITY);
        mFaceURender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, mTarget.getSurfaceWidth(), mTarget.getSurfaceHeight());
        mFaceURender.setListener(this::updateFaceUViewport);
        return true;
    }

    private void update3DViewport() {
        int w = mTarget.getSurfaceWidth();
        int h = mTarget.getSurfaceHeight();
        mFaceU3DBaseSurface.setSurfaceSize(w, h);
        mFaceU3DRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, w, h);
    }

    private boolean open3DFaceURender(String workPath, String envPath, FaceU3DListener listener) {
        // scene.config in workPath is required. If it is missing, empty or cannot be parsed, the
        // open fails.
        String sceneStr = RDBaseFile.JoinString(workPath, "scene.config");
        if (!RDBaseFile.IsExist(sceneStr)) {
            LogDebug.e(TAG, "open3DFaceU() error! (!RDBaseFile.IsExist(sceneStr))");
            return false;
        }

        String sceneStrJson = MTFileUtils.readFile(sceneStr);
        if (sceneStrJson == null || sceneStrJson.equals("")) {
            LogDebug.e(TAG, "open3DFaceU() error! (sceneStrJson == null || sceneStrJson.equals(\"\"))");
            return false;
        }

        GXSceneManagerInfo sceneInfo = GXSceneManagerInfo.deserialInfo(sceneStrJson);
        if (sceneInfo == null) {
            LogDebug.e(TAG, "open3DFaceU() error! (sceneInfo == null)");
            return false;
        }

        // The paths and the skybox flag override whatever the file held. The result is
        // re-serialised so the surface receives the patched JSON.
        sceneInfo.setWorkpath(workPath);
        sceneInfo.setEnvpath(envPath);
        sceneInfo.setDebugSkybox(false);

        sceneStrJson = GXSceneManagerInfo.serialInfo(sceneInfo);
        // Set before the surface init so errors raised there reach the caller. After a failed
        // open, close3DFaceU also sends it openFaceDetection(false, true).
        mFaceU3DListener = listener;

        int w = mTarget.getSurfaceWidth();
        int h = mTarget.getSurfaceHeight();
        mFaceU3DBaseSurface = new FaceU3DBaseSurface();
        // The weak context may already be gone, in which case null is passed.
        if (mFaceU3DBaseSurface.init(mWeakContext.get(), sceneStrJson, w, h, mFaceU3DInterface) < 0) {
            return false;
        }

        mFaceU3DRender = mRenderer.addBaseRender(mFaceU3DBaseSurface, mTarget, true);
        if (mFaceU3DRender == null) {
            LogDebug.e(TAG, "open3DFaceU() error! (mFaceU3DRender == null)");
            return false;
        }
        mFaceU3DRender.setRenderPriority(FACEU_3D_PRIORITY);
        mFaceU3DRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, w, h);
        mFaceU3DRender.setListener(this::update3DViewport);
        return true;
    }

    @Override
    public void close2DFaceU() {
        if (onWorkThread()) {
            // Each render is released before the surface it draws.
            if (mFaceURender != null) {
                mFaceURender.release();
                mFaceURender = null;
            }

            if (mFaceUBaseSurface != null) {
                mRenderer.releaseBaseSurface(mFaceUBaseSurface);
                mFaceUBaseSurface = null;
            }
            mFaceUListener = null;
        }
    }

    @Override
    public void close3DFaceU() {
        if (onWorkThread()) {
            if (mFaceU3DRender != null) {
                mFaceU3DRender.release();
                mFaceU3DRender = null;
            }

            if (mFaceU3DBaseSurface != null) {
                mRenderer.releaseBaseSurface(mFaceU3DBaseSurface);
                mFaceU3DBaseSurface = null;
            }

            if (mFaceU3DListener != null) {
                // Detection is switched off through the listener before it is dropped, and only if
                // one was set.
                mFaceU3DListener.openFaceDetection(false, true);
                mFaceU3DListener = null;
            }
        }
    }

    public int init(BaseSurface target, PipelineUtils.DetectorsInterface detectors) {
        // The source stays null, so no default render is attached for this effect.
        return super.init(null, target, () -> bindDetectors(detectors));
    }

    @Override
    public int open2DFaceU(String workPath, int frameWidth, boolean faceDetect, boolean handDetect, boolean faceUDefaultFaceInfo, FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "open2DFaceU() error! (!onWordThread()())");
            return -1;
        }

        // Closes any existing 2D overlay first so a reopen replaces it; the 3D overlay is
        // unaffected.
        close2DFaceU();
        // The cast only names the lambda as an OpenEffect; it runs at once and its boolean decides
        // the result.
        if (((OpenEffect) () -> open2DFaceURender(listener, workPath, frameWidth, faceDetect, handDetect, faceUDefaultFaceInfo)).openEffect()) {
            return 0;
        }

        // Frees whatever part of the pair was built before the failure.
        close2DFaceU();
        return -1;
    }

    @Override
    public int open3DFaceU(String path, String envPath, FaceU3DListener listener) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "open3DFaceU() error! (!onWordThread())");
            return -1;
        }

        close3DFaceU();
        if (((OpenEffect) () -> open3DFaceURender(path, envPath, listener)).openEffect()) {
            return 0;
        }

        close3DFaceU();
        return -1;
    }

    @Override
    protected void unInit() {
        // Detectors are cleared first, so callbacks that arrive during the closes get -1 or null.
        mRIFaceDetector = null;
        mMPFaceMeshDetector = null;
        // Both close methods check onWorkThread, which holds only until super.unInit clears the
        // thread, so super must run last.
        close2DFaceU();
        close3DFaceU();
        super.unInit();
    }

    /**
     * Receives 3D surface errors and requests to turn face detection on or off.
     */
    public interface FaceU3DListener {
        void onError(int msg, String args);

        void openFaceDetection(boolean open, boolean statusChanged);
    }
}
