/*
 * Runs a live camera preview through a SourcePipeline of rendering effects: makeup, lighting,
 * liquify, live effects, 2D and 3D FaceU, and face and hand detectors. It reports sizes, flash,
 * blur and audio back to callbacks. Most public setters capture their arguments and post an apply
 * method to the pipeline thread, which stores the value in a field and calls a matching update
 * method. Because state lives in fields, reapplyAllEffects can rebuild effects once native
 * libraries and plugins become available. LiveCameraManager is created lazily from a weakly held
 * Activity and calls back here on open, close, preview size and rotation; facing, flash and
 * preview size are kept under mLock for getters. Frames reach the pipeline either through a source
 * SurfaceTexture handed to the camera or as YUV buffers in onCapYuv2, tagged with camera facing,
 * sensor orientation and screen rotation.
 */
package com.bralefen.video_render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.camera.CameraHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.CameraControlCallback;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.manager.Authpack;
import com.bralefen.video_render.manager.LiveCameraManager;
import com.bralefen.video_render.manager.LiveCameraManagerCallback;
import com.bralefen.video_render.plugin.UseFaceUListener;
import com.bribenor.BaseRender;
import com.bribenor.Effect.*;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.Pipeline.*;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.makeup.gpu.QhMakeUpApi;
import com.rendering.base.RenderManager;
import com.rendering.utils.EffectParams;
import com.rendering.utils.RenderErrCb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The apply and update methods are reached through runOnPipelineThread from their public setters,
 * so their field writes happen on the pipeline thread. Camera callbacks write facing, flash and
 * preview size under mLock, and the getters take the same lock.
 */
public class CameraHardRender implements IVideoDoRenderItem, LiveCameraManagerCallback, IBaseCameraControl, QHHostinAudioFrameCallback {
    private static final String TAG;
    /**
     * Static, so one value is shared by every instance. While it is false, updateMakeup does
     * nothing. Switching it to true through setPluginsDownloadFinished reruns reapplyAllEffects on
     * the pipeline thread.
     */
    public static AtomicBoolean isPluginsDownloadFinished;
    /**
     * Set when the makeup error callback reports -1000 and never cleared in this class. From then
     * on, every applyRenderInfo forces mBeautyType to 0 for the rest of the process.
     */
    private static boolean sByteEffectError;
    /**
     * While this is false, the update methods for makeup, lighting, liquify, beauty protection,
     * detectors, FaceU, live effect and BD filter return without touching the pipeline.
     */
    private static boolean sNativeLibsLoaded;
    private CameraControlCallback mCameraControlCallback;
    private LiveCameraManager mCameraManager;
    private SurfaceTexture mSurfaceTexture;
    static {
        // Runs at class load, so native loading is attempted before any instance exists. On
        // failure the flag stays false, and reapplyAllEffects tries again later.
        String strCameraHardRender = "CameraHardRender";
        TAG = strCameraHardRender;
        isPluginsDownloadFinished = new AtomicBoolean(true);
        sNativeLibsLoaded = false;
        loadNativeLibs();
    }

    /**
     * Held weakly so this renderer does not keep the Activity alive. A collected Activity makes
     * startCameraInternal give up creating the camera manager and makes getScreenRotationDegrees
     * return 0.
     */
    private WeakReference<Activity> mActivityRef;
    private IVideoRenderItemCallback mCallback;
    private boolean mLandMode;
    private int mViewX;
    private int mViewY;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * A delayed restartPreview posted on mHandler while screen rotation and land mode disagree. It
     * is removed in releaseCameraPreview and dropped once rotation matches.
     */
    private Runnable mRetryRunnable;
    private int mViewportX;
    private int mViewportY;
    private int mViewportWidth;
    private int mViewportHeight;
    private UseFaceUListener mUseFaceUListener;
    private Map<String, Float> mBeautyExtras;
    private boolean mFrontCameraPref = true;
    private boolean mForceFaceFind = false;
    /**
     * Bound to the engine's worker thread, not the pipeline thread. Only the orientation retry is
     * posted here, and it returns to the pipeline through start(0).
     */
    private final Handler mHandler = new Handler(VideoRenderEngine.INSTANCE.getWorkerThread().getLooper());
    /**
     * Counts consecutive orientation retries. startCameraInternal caps it at 6, and it resets when
     * rotation matches or the preview is released.
     */
    private int mRetryCount = 0;
    private String mMediapipeModelPath = null;
    private boolean mGestureFind = false;
    private boolean mBeautyProtect = false;
    /**
     * Taken from RenderItemInfo. Mode 3 passes true to openCamera and setPreviewTexture, uses only
     * the FU detector and turns source drawing off. Mode 4 stops camera creation. Mode 2 is the
     * only mode that keeps beauty protection. Mode 1 makes startPipeline ignore start requests.
     */
    private int mModeType = 0;
    private String mByteEffectModelPath = null;
    private String mByteEffectLicensePath = null;
    private String mByteEffectCachePath = null;
    /**
     * 0 selects RI makeup and 1 selects BD makeup; any other value closes the makeup effect in
     * updateMakeup.
     */
    private int mBeautyType = 0;
    private String mXiangxinLicensePath = null;
    /**
     * Atomic because mBlurCallback sets it while updataBlurCallback and updateBeautyProtect read
     * and reset it from their own call paths.
     */
    private final AtomicBoolean mBlurActive = new AtomicBoolean(false);
    private boolean mEcoMode = false;
    private EffectParams mEffectParams = null;
    private String mBdFilterPath = null;
    private float mBdFilterIntensity = 0.0f;
    private String mLiquifyShader = "";
    private SurfaceTexture mSourceSurfaceTexture = null;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int mRotation = 0;
    /**
     * Compared with each reported surfaceTextureType, together with the preview size, to decide
     * whether onCameraPreviewSize must call notifySizeChanged.
     */
    private int mPreviewOrientation = 4;
    /**
     * True between onOpenCameraSuccess and onCloseCameraSuccess. While it is false,
     * updateFaceDetectors closes the RI and FU detectors.
     */
    private boolean mCameraOpened = false;
    /**
     * Written by the 3D FaceU listener's openFaceDetection. updateFaceDetectors uses it, with
     * mMpFaceMeshEnabled, to choose between the MP face mesh and the RI detector.
     */
    private boolean mFaceDetectEnabled = false;
    private boolean mMpFaceMeshEnabled = false;
    private boolean mFuFaceDetectEnabled = false;
    /**
     * Passed to both RI and BD makeup. Error -1000 marks BD as failed for the whole process,
     * reports it with the current EffectParams and queues a fallback to RI makeup. Every error,
     * including -1000, is logged with a stack trace and a custom log entry.
     */
    private final RenderErrCb mRenderErrCallback = new RenderErrCb() {
        // Re-sends the stored whiten, smooth, face shape and thin face values (indices 1, 2, 5, 8)
        // with cheekbone 0, null extras and beauty type 0. When mBeautyType is not 0, applyBeauty
        // sees a type change and updateMakeup reopens RI makeup.
        private void restoreBeauty() {
            CameraHardRender.this.setBeauty(CameraHardRender.this.mEffectParams.get_effect_param(1), CameraHardRender.this.mEffectParams.get_effect_param(2), CameraHardRender.this.mEffectParams.get_effect_param(5), CameraHardRender.this.mEffectParams.get_effect_param(8), 0.0f, null, 0);
        }

        @Override
        public void onErr(int err, int extra) {
            if (err == -1000) {
                CameraHardRender.sByteEffectError = true;
                // Created here so the callback argument and the later restoreBeauty never see a
                // null EffectParams.
                if (CameraHardRender.this.mEffectParams == null) {
                    CameraHardRender.this.mEffectParams = new EffectParams();
                }
                if (CameraHardRender.this.mCallback != null) {
                    CameraHardRender.this.mCallback.onByteEffectError(extra, CameraHardRender.this.mEffectParams);
                }
                // Queued on the pipeline thread instead of being run from inside the error
                // callback itself.
                CameraHardRender.this.mSourcePipeline.postOnPipelineThread(new Runnable() {
                    @Override
                    public final void run() {
                        restoreBeauty();
                    }
                });
            }
            Log.e(CameraHardRender.TAG, "err = " + err + ",extra = " + extra + ", mCallback:" + CameraHardRender.this.mCallback, new Exception("logerror"));
            LogManagerLite.getInstance().logCustom(CameraHardRender.TAG, "rendererror", 1242, CameraHardRender.TAG, "meiyan error " + extra + ", mCallback=" + CameraHardRender.this.mCallback);
        }
    };
    private boolean mAwLightingOn = false;
    private String mAwLightingPath = null;
    private float mAwLightingLevel = 0.0f;
    /**
     * Bit set of RI detection requests built by updateFlag. Outside mode type 3, any non-zero
     * value keeps the RI detector open while the camera is open.
     */
    private int mRiFaceDetectFlags = 0;
    /**
     * Guards mSupportFlash, mFlashOn, mFrontCamera, mCameraWidth and mCameraHeight between camera
     * callbacks and the public getters.
     */
    private final Object mLock = new Object();
    private boolean mSupportFlash = false;
    private boolean mFlashOn = false;
    private boolean mFrontCamera = false;
    private int mCameraWidth = 0;
    private int mCameraHeight = 0;
    /**
     * Sensor listener created with rate 3 (SensorManager.SENSOR_DELAY_NORMAL). Its degrees are
     * passed to setSourceBuffer in onCapYuv2 as the device orientation.
     */
    private final SenserOrientationEvent mOrientationListener = new SenserOrientationEvent(3);
    private final Object mOrientationLock = new Object();
    private int mDeviceOrientation = 0;
    private String mEffectPath = null;
    /**
     * FIT until applySurfaceViewport replaces it.
     */
    private BaseRender.DisplayMode mDisplayMode = BaseRender.DisplayMode.FIT;
    /**
     * update3DFaceU opens the 3D effect only when both this and mFaceU3dPath2 are non-null.
     */
    private String mFaceU3dPath1 = null;
    private String mFaceU3dPath2 = null;
    private boolean mRefine = false;
    /**
     * Receives blur start and stop from makeup protection. A start that arrives while beauty
     * protect is off is reported as a stop and leaves mBlurActive false, so the render callback
     * only sees blur when protection is on.
     */
    private final RenderManager.GaussianBlurCallback mBlurCallback = new RenderManager.GaussianBlurCallback() {
        @Override
        public void onBlurStarted() {
            if (!CameraHardRender.this.mBeautyProtect) {
                CameraHardRender.this.mBlurActive.set(false);
                if (CameraHardRender.this.mCallback != null) {
                    CameraHardRender.this.mCallback.onBlurStoped();
                    return;
                }
                return;
            }
            CameraHardRender.this.mBlurActive.set(true);
            if (CameraHardRender.this.mCallback != null) {
                CameraHardRender.this.mCallback.onBlurStarted();
            }
        }

        @Override
        public void onBlurStoped() {
            CameraHardRender.this.mBlurActive.set(false);
            if (CameraHardRender.this.mCallback != null) {
                CameraHardRender.this.mCallback.onBlurStoped();
            }
        }
    };
    /**
     * Initialised in the constructor. Every effect and detector call below goes through one of its
     * interface getters.
     */
    private final SourcePipeline mSourcePipeline = new SourcePipeline(AppEnvLite.getContext());
    private String mFaceU2dPath = null;
    private int mFaceU2dType = 0;
    private boolean mFaceU2dFlagA = false;
    private boolean mFaceU2dFlagB = false;
    private FaceUBaseSurface.FaceUBaseSurfaceListener mFaceU2dListener = null;
    /**
     * Filled in the constructor for camera ids 1 and 0. Each is set to null when its query throws,
     * and computeDisplayOrientation then falls back to the other.
     */
    private Camera.CameraInfo mFrontCameraInfo = new Camera.CameraInfo();
    private Camera.CameraInfo mBackCameraInfo = new Camera.CameraInfo();

    @Override
    public void dismissFabby() {
    }

    public void enableFUFacesDetection(boolean enable) {
    }

    public void enableMPFacesDetection(boolean enable) {
    }

    public void enableMPHandsDetection(boolean enable) {
    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        // The renderer is its own camera control, so zoom, flash, facing and preview-size queries
        // land on the methods further down.
        return this;
    }

    @Override
    public long getCurrentStreamTime() {
        return 0L;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    public void onCameraOrientation(int degrees) {
    }

    public void onConfigurationChanged() {
    }

    public void onFaceFind(boolean hasFace) {
    }

    @Override
    public void onOpenCameraError() {
    }

    @Override
    public void onSwitchCameraClose() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void reversePlay(boolean isReverse) {
    }

    @Override
    public void seekTo(long time) {
    }

    @Override
    public void setBeauty(EffectParams params) {
    }

    @Override
    public void setEndPos(long endPos) {
    }

    @Override
    public void setInBackground(boolean value) {
    }

    @Override
    public void setLoopInfo(long start, long end) {
    }

    @Override
    public void setMute(boolean value) {
    }

    @Override
    public void showFabby(String fabbyPath) {
    }

    /**
     * Keeps the last physical orientation in degrees for onCapYuv2. The write here and the read
     * there both go through mOrientationLock.
     */
    private class SenserOrientationEvent extends OrientationEventListener {
        public SenserOrientationEvent(int rate) {
            super(AppEnvLite.getContext(), rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // -1 is ORIENTATION_UNKNOWN, reported for example when the device lies flat. It is
            // ignored, so the last known orientation is kept.
            if (orientation == -1) {
                return;
            }
            synchronized (CameraHardRender.this.mOrientationLock) {
                CameraHardRender.this.mDeviceOrientation = orientation;
            }
        }
    }

    /**
     * Loads four native libraries in order and only then marks success. If any load throws
     * UnsatisfiedLinkError, the flag stays false, libraries already loaded stay loaded, and the
     * next call starts again from the first.
     */
    private static void loadNativeLibs() {
        if (sNativeLibsLoaded) {
            return;
        }
        try {
            System.loadLibrary("yuv2");
            System.loadLibrary("opencv_java3");
            System.loadLibrary("aisoften");
            System.loadLibrary("mediapipe_jni");
            QhMakeUpApi.setLogable(false);
            sNativeLibsLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            LogManagerLite.getInstance().logMessage(TAG, "loadSo \uff1a" + e);
            Log.e(TAG, "loadLibrary failed " + e, e);
        }
    }

    /**
     * Queries camera info, starts the orientation sensor when the device can report it, and
     * initialises the pipeline. A negative init result throws, so construction fails rather than
     * leaving an uninitialised pipeline.
     */
    CameraHardRender() {
        try {
            Camera.getCameraInfo(1, this.mFrontCameraInfo);
        } catch (RuntimeException e) {
            this.mFrontCameraInfo = null;
        }
        try {
            Camera.getCameraInfo(0, this.mBackCameraInfo);
        } catch (RuntimeException e2) {
            this.mBackCameraInfo = null;
        }
        if (this.mOrientationListener.canDetectOrientation()) {
            this.mOrientationListener.enable();
        }
        // The listener ignores pipeline errors, runtime exceptions and source size changes; none
        // of them reach mCallback.
        if (this.mSourcePipeline.init(new PipelineUtils.PipelineListener() {
            @Override
            public void onError(int err, int extra1, int extra2, String detail) {
            }

            @Override
            public void onRuntimeException(RuntimeException e3) {
            }

            @Override
            public void onSourceSurfaceSizeChanged(int width, int height) {
            }
        }, 15) < 0) {
            throw new RuntimeException("mSourcePipeline.init() error!");
        }
    }

    /**
     * Modes 2 and 3 start the camera. Mode 1 releases the preview and cancels any pending retry.
     * Mode 4 closes the camera if a manager exists. Any other value only refreshes beauty
     * protection, which runs after every mode.
     */
    private void handleLiveMode(int mode) {
        if (mode == 3 || mode == 2) {
            startCameraInternal();
        } else if (mode == 1) {
            releaseCameraPreview(0, null);
        } else if (mode == 4 && this.mCameraManager != null) {
            this.mCameraManager.closeCamera();
        }
        updateBeautyProtect();
    }

    /**
     * Copies the render settings, then pushes them to the pipeline in this order: hand detection,
     * the forced-face bit, beauty protection, makeup, face detectors and finally source drawing.
     * Makeup must come after the beauty type has been corrected below.
     */
    private void applyRenderInfo(RenderItemInfo renderItemInfo) {
        this.mFrontCameraPref = renderItemInfo.frontCamera;
        this.mForceFaceFind = renderItemInfo.isForceFaceFind;
        this.mGestureFind = renderItemInfo.isGestureFind;
        this.mXiangxinLicensePath = renderItemInfo.xiangxinLicensePathAndName;
        this.mByteEffectModelPath = renderItemInfo.byteEffectModelPath;
        this.mByteEffectLicensePath = renderItemInfo.byteEffectLicensePathAndName;
        this.mByteEffectCachePath = renderItemInfo.byteEffectModelCachePath;
        this.mBeautyType = renderItemInfo.beautyType;
        String fabbyModelPath = renderItemInfo.fabbyModelPath;
        this.mModeType = renderItemInfo.modeType;
        this.mMediapipeModelPath = renderItemInfo.mediapipeModelPath;
        // BD makeup needs all three paths. If any of them is empty, or a BD error was seen earlier
        // in this process, beauty type falls back to 0 (RI).
        if (TextUtils.isEmpty(this.mByteEffectModelPath) || TextUtils.isEmpty(this.mByteEffectLicensePath) || TextUtils.isEmpty(this.mByteEffectCachePath)) {
            this.mBeautyType = 0;
        }
        if (sByteEffectError) {
            this.mBeautyType = 0;
        }
        this.mBeautyProtect = renderItemInfo.isOpenBeautyProtect;
        // Beauty protection is kept only in mode type 2; other modes force it off before
        // updateBeautyProtect runs.
        if (this.mModeType != 2) {
            this.mBeautyProtect = false;
        }
        if (this.mGestureFind) {
            this.mSourcePipeline.getMPHandsDetectorInterface().openMPHands(this.mMediapipeModelPath, 1);
        } else {
            this.mSourcePipeline.getMPHandsDetectorInterface().closeMPHands(1);
        }
        // Bit 65536 of mRiFaceDetectFlags follows isForceFaceFind. Any set bit keeps the RI
        // detector open once the camera is open.
        updateFlag(65536, this.mForceFaceFind);
        updateBeautyProtect();
        updateMakeup();
        updateFaceDetectors();
        // Mode type 3 turns source drawing off; every other mode draws the source.
        this.mSourcePipeline.getSourceNodeInterface().setSourceDrawing(this.mModeType != 3);
    }

    /**
     * Stores the output surface and hands it to the pipeline. startCameraInternal returns early
     * while it is null.
     */
    private void applyTargetSurface(SurfaceTexture surface) {
        this.mSurfaceTexture = surface;
        this.mSourcePipeline.setTargetSurface(this.mSurfaceTexture);
    }

    /**
     * Runs after the surface update on the pipeline thread. When the surface ended up null, it
     * closes the camera and cancels any pending retry; a non-null surface does not start the
     * camera here.
     */
    private void ensureSurfaceStarted() {
        if (this.mSurfaceTexture == null) {
            releaseCameraPreview(0, null);
        }
    }

    /**
     * Drops the pipeline target first, then closes the camera, and finally releases the destroyed
     * external texture that was passed in.
     */
    private void releaseSurface(SurfaceTexture externalTexture) {
        this.mSurfaceTexture = null;
        this.mSourcePipeline.setTargetSurface(null);
        releaseCameraPreview(0, externalTexture);
    }

    /**
     * Reconciles the detectors with the camera state, the mode type and the flags. It is called
     * after camera open and close, after each updateFlag, and from the 3D FaceU listener. With no
     * open camera, the RI and FU detectors are closed.
     */
    private void updateFaceDetectors() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mCameraOpened) {
            // Mode type 3 runs only the FU detector, with the license read from
            // mXiangxinLicensePath.
            if (this.mModeType == 3) {
                this.mSourcePipeline.getRIFaceDetectorInterface().closeRIFaceDetection(-1);
                this.mSourcePipeline.getFUFaceDetectorInterface().openFUFaceDetection(AppEnvLite.getContext(), AppEnvLite.getFuFaceDetectParam(), Authpack.readLicense(this.mXiangxinLicensePath), -1);
            } else {
                if (this.mFuFaceDetectEnabled) {
                    this.mSourcePipeline.getFUFaceDetectorInterface().openFUFaceDetection(AppEnvLite.getContext(), AppEnvLite.getFuFaceDetectParam(), Authpack.readLicense(this.mXiangxinLicensePath), -1);
                } else {
                    this.mSourcePipeline.getFUFaceDetectorInterface().closeFUFaceDetection(-1);
                }
                // The 3D effect asks either for the MP face mesh or for the RI detector. When it
                // turns detection off, only the mesh is closed here.
                if (this.mFaceDetectEnabled) {
                    if (this.mMpFaceMeshEnabled) {
                        this.mSourcePipeline.getMPFaceMeshDetectorInterface().openMPFaceMesh(this.mMediapipeModelPath, this.mRefine, 1);
                    } else {
                        this.mSourcePipeline.getRIFaceDetectorInterface().openRIFaceDetection(AppEnvLite.getRiFaceDetectParam(), -1);
                    }
                } else if (this.mMpFaceMeshEnabled) {
                    this.mSourcePipeline.getMPFaceMeshDetectorInterface().closeMPFaceMesh(1);
                }
                // Runs after the 3D branch, so the RI flags decide whether the RI detector ends up
                // open or closed.
                if (this.mRiFaceDetectFlags != 0) {
                    this.mSourcePipeline.getRIFaceDetectorInterface().openRIFaceDetection(AppEnvLite.getRiFaceDetectParam(), -1);
                } else {
                    this.mSourcePipeline.getRIFaceDetectorInterface().closeRIFaceDetection(-1);
                }
            }
        } else {
            this.mSourcePipeline.getRIFaceDetectorInterface().closeRIFaceDetection(-1);
            this.mSourcePipeline.getFUFaceDetectorInterface().closeFUFaceDetection(-1);
        }
    }

    /**
     * Cancels the orientation retry before closing the camera, so a pending restartPreview is
     * dropped. The external texture, when given, is released last.
     */
    private void releaseCameraPreview(int mode, SurfaceTexture externalTexture) {
        this.mRetryCount = 0;
        if (this.mRetryRunnable != null) {
            this.mHandler.removeCallbacks(this.mRetryRunnable);
            this.mRetryRunnable = null;
        }
        if (this.mCameraManager != null) {
            this.mCameraManager.closeCamera();
        }
        if (externalTexture != null) {
            externalTexture.release();
        }
    }

    /**
     * Picks the info for the active facing, using the other camera's info when one query failed,
     * and combines its sensor orientation with the screen rotation. Example: a back sensor at 90
     * with screen 0 gives (90-0+360)%360 = 90. A front sensor at 270 with screen 90 gives
     * (360-(360%360))%360 = 0. Returns 0 when both infos are null.
     */
    private int computeDisplayOrientation() {
        Camera.CameraInfo activeCameraInfo;
        if (isFrontCamera()) {
            activeCameraInfo = this.mFrontCameraInfo != null ? this.mFrontCameraInfo : this.mBackCameraInfo;
        } else {
            activeCameraInfo = this.mBackCameraInfo != null ? this.mBackCameraInfo : this.mFrontCameraInfo;
        }
        if (activeCameraInfo == null) {
            return 0;
        }
        int screenRotation = getScreenRotationDegrees();
        // Facing 1 is CAMERA_FACING_FRONT, whose image is mirrored, so sensor and screen angles
        // are added and the sum inverted. Other facings subtract the screen angle.
        if (activeCameraInfo.facing != 1) {
            return ((activeCameraInfo.orientation - screenRotation) + 360) % 360;
        }
        return (360 - ((activeCameraInfo.orientation + screenRotation) % 360)) % 360;
    }

    /**
     * Maps Display.getRotation values 1, 2 and 3 to 90, 180 and 270 degrees. Rotation 0, a missing
     * reference or a collected Activity yields 0.
     */
    private int getScreenRotationDegrees() {
        if (this.mActivityRef != null) {
            Activity activity = this.mActivityRef.get();
            if (activity != null) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == 1) {
                    return 90;
                }
                if (rotation == 2) {
                    return 180;
                }
                if (rotation == 3) {
                    return 270;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Records land mode. If no camera manager exists yet, it creates one from the Activity, unless
     * mode type is 4 or no Activity was set. It then forwards the mode to the manager.
     */
    private void applyLandMode(boolean mode) {
        LivingLog.debug(TAG, "setLandMode " + mode);
        this.mLandMode = mode;
        if (this.mCameraManager == null) {
            if (this.mActivityRef == null) {
                return;
            }
            if (this.mModeType == 4) {
                return;
            }
            this.mCameraManager = LiveCameraManager.create(this.mActivityRef.get());
            if (this.mCameraManager != null) {
                this.mCameraManager.setCallback(this);
            }
        }
        if (this.mCameraManager != null) {
            this.mCameraManager.setLandMode(mode);
        }
    }

    /**
     * Reports the camera size oriented for the layout: land mode passes width then height, while
     * portrait swaps them. Example: a 1280x720 preview in portrait reports onSizeChanged(720,
     * 1280). Nothing is sent while either dimension is 0, such as before the first preview size
     * arrives.
     */
    private void notifySizeChanged() {
        if (this.mCallback != null) {
            int width = this.mCameraWidth;
            int height = this.mCameraHeight;
            if (width > 0 && height > 0) {
                if (this.mLandMode) {
                    this.mCallback.onSizeChanged(width, height);
                } else {
                    this.mCallback.onSizeChanged(height, width);
                }
            }
        }
    }

    private void applyLiquify(String shader) {
        this.mLiquifyShader = shader;
        updateLiquify();
    }

    /**
     * A null or empty shader closes liquify; any other string is opened as the liquify shader.
     */
    private void updateLiquify() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mLiquifyShader == null || this.mLiquifyShader.equals("")) {
            this.mSourcePipeline.getLiquifyInterface().closeEffect();
        } else {
            this.mSourcePipeline.getLiquifyInterface().openLiquify(this.mLiquifyShader);
        }
    }

    // Fills the face info with fixed default landmarks scaled to the detection size.
    private void fillFaceInfo(FaceUBaseSurface.FaceUFaceInfo faceInfo) {
        // Reads the preview size under mLock. Without a positive size or a target, the face info
        // is left untouched, and getFacePointF then returns whatever mDetected already holds.
        int w = getCameraPreviewWidth();
        int h = getCameraPreviewHeight();
        if (faceInfo == null || w <= 0 || h <= 0) {
            return;
        }
        faceInfo.mDetected = true;
        faceInfo.mFrontCamera = isFrontCamera();
        // Creates any missing PointF among the first 95, so the landmark writes and the mirroring
        // loop below have objects to write to.
        for (int i = 0; i < 95; i++) {
            if (faceInfo.mFacePoints[i] == null) {
                faceInfo.mFacePoints[i] = new PointF();
            }
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // At orientation 90 or 270 the detection frame takes the preview height across, and the
        // landmarks scale from a 90x160 reference; otherwise from 160x90. Example: a 1280x720
        // preview at 90 with an RI scale of 4 gives a 180x320 frame and scale 2 on both axes,
        // placing point 39 near (113.3, 149.8).
        int orientation = computeDisplayOrientation();
        if (orientation == 90 || orientation == 270) {
            faceInfo.mFaceDetWidth = h / this.mSourcePipeline.getRIFaceDetectorInterface().getRIFaceScale();
            faceInfo.mFaceDetHeight = w / this.mSourcePipeline.getRIFaceDetectorInterface().getRIFaceScale();
            scaleX = faceInfo.mFaceDetWidth / 90.0f;
            scaleY = faceInfo.mFaceDetHeight / 160.0f;
            faceInfo.mFacePoints[39].x = 56.663044f * scaleX;
            faceInfo.mFacePoints[39].y = 74.875465f * scaleY;
            faceInfo.mFacePoints[45].x = 49.538357f * scaleX;
            faceInfo.mFacePoints[45].y = 74.72132f * scaleY;
            faceInfo.mFacePoints[51].x = 38.892017f * scaleX;
            faceInfo.mFacePoints[51].y = 74.61875f * scaleY;
            faceInfo.mFacePoints[57].x = 31.77602f * scaleX;
            faceInfo.mFacePoints[57].y = 74.484604f * scaleY;
            faceInfo.mFacePoints[66].x = 49.886257f * scaleX;
            faceInfo.mFacePoints[66].y = 84.35812f * scaleY;
            faceInfo.mFacePoints[71].x = 38.576107f * scaleX;
            faceInfo.mFacePoints[71].y = 84.14751f * scaleY;
            faceInfo.mFacePoints[78].x = 44.18642f * scaleX;
            faceInfo.mFacePoints[78].y = 91.90639f * scaleY;
        } else {
            faceInfo.mFaceDetWidth = w / this.mSourcePipeline.getRIFaceDetectorInterface().getRIFaceScale();
            faceInfo.mFaceDetHeight = h / this.mSourcePipeline.getRIFaceDetectorInterface().getRIFaceScale();
            scaleX = faceInfo.mFaceDetWidth / 160.0f;
            scaleY = faceInfo.mFaceDetHeight / 90.0f;
            faceInfo.mFacePoints[39].x = 96.98045f * scaleX;
            faceInfo.mFacePoints[39].y = 36.768097f * scaleY;
            faceInfo.mFacePoints[45].x = 90.18387f * scaleX;
            faceInfo.mFacePoints[45].y = 36.525116f * scaleY;
            faceInfo.mFacePoints[51].x = 80.76038f * scaleX;
            faceInfo.mFacePoints[51].y = 36.355556f * scaleY;
            faceInfo.mFacePoints[57].x = 73.83659f * scaleX;
            faceInfo.mFacePoints[57].y = 36.46944f * scaleY;
            faceInfo.mFacePoints[66].x = 90.85895f * scaleX;
            faceInfo.mFacePoints[66].y = 44.215195f * scaleY;
            faceInfo.mFacePoints[71].x = 80.53021f * scaleX;
            faceInfo.mFacePoints[71].y = 44.147713f * scaleY;
            faceInfo.mFacePoints[78].x = 85.84371f * scaleX;
            faceInfo.mFacePoints[78].y = 50.88611f * scaleY;
        }
        // For a non-front camera, every point's x is mirrored across the detection width. Example:
        // x 113.3 in a 180-wide frame becomes 66.7.
        if (!faceInfo.mFrontCamera) {
            for (PointF p : faceInfo.mFacePoints) {
                p.x = faceInfo.mFaceDetWidth - p.x;
            }
        }
        // Clears the expression and head-angle fields, so the filled face reads as a neutral,
        // frontal face with no motion cues.
        faceInfo.mOpenMouth = false;
        faceInfo.isHeadLR = false;
        faceInfo.isHeadUD = false;
        faceInfo.isEyebrowUp = false;
        faceInfo.isEyeBlink = false;
        faceInfo.mAngleX = 0.0f;
        faceInfo.mAngleY = 0.0f;
        faceInfo.mAngleZ = 0.0f;
    }

    /**
     * Waits for native libraries and finished plugins. setPluginsDownloadFinished(true) later
     * reruns this method through reapplyAllEffects.
     */
    private void updateMakeup() {
        if (!sNativeLibsLoaded || !isPluginsDownloadFinished.get()) {
            return;
        }
        if (this.mBeautyType == 0) {
            // RI makeup reads filter.png from the app's no-media directory. The asset is copied
            // again whenever the file is missing or its length is not the expected 51076 bytes.
            String path = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "filter.png";
            File file = new File(path);
            if (!file.exists() || file.length() != 51076) {
                FileUtilsLite.deleteFile(path);
                FileUtilsLite.copyAssetToFile(AppEnvLite.getContext(), "filter.png", path);
            }
            // The effect is opened before its parameters are set. mEffectParams carries the values
            // from the latest applyBeauty and may still be the error callback's fresh instance.
            this.mSourcePipeline.getMakeupEffectInterface().openRIMakeup(path, this.mRenderErrCallback);
            this.mSourcePipeline.getMakeupEffectInterface().setRIMakeupParameters(this.mEffectParams);
        } else if (this.mBeautyType == 1) {
            // After BD makeup opens, the filter path and intensity saved by setFilter are applied
            // again.
            this.mSourcePipeline.getMakeupEffectInterface().openBDMakeup(this.mByteEffectModelPath, this.mByteEffectLicensePath, this.mByteEffectCachePath, this.mRenderErrCallback);
            updateBdFilter();
        } else {
            this.mSourcePipeline.getMakeupEffectInterface().closeEffect();
        }
    }

    private QHLiveCloudHostInEngine getHostInEngine() {
        return VideoRenderEngine.INSTANCE.getHostInEngine();
    }

    /**
     * Creates the camera manager on first use, waits for a target surface, checks that screen
     * rotation matches land mode, and opens the camera only if it is not already open. Any pass
     * that gets past these checks applies the facing preference from setRenderInfo.
     */
    private void startCameraInternal() {
        LivingLog.debug(TAG, "__start");
        if (this.mModeType == 4) {
            return;
        }
        if (this.mCameraManager == null) {
            Activity activity = this.mActivityRef == null ? null : this.mActivityRef.get();
            if (activity == null) {
                Log.e(TAG, "mActivity == null");
                LogManagerLite.getInstance().logMessage(TAG, "mActivity == null");
                return;
            }
            this.mCameraManager = LiveCameraManager.create(activity);
            if (this.mCameraManager == null) {
                LogManagerLite.getInstance().logMessage(TAG, "myCameraManager == null");
                return;
            }
            this.mCameraManager.setCallback(this);
        }
        if (this.mSurfaceTexture == null) {
            return;
        }
        int rotation = 0;
        try {
            // If the Activity reference is missing or collected, the exception is caught below,
            // and the camera opens with rotation 0 and no retry check.
            rotation = this.mActivityRef.get().getWindowManager().getDefaultDisplay().getRotation();
            // Screen rotation does not match the land mode yet: retry later, at most 6 times.
            if (this.mLandMode == (rotation % 2 == 0)) {
                // Rotation 0 or 2 in land mode, or 1 or 3 in portrait, schedules a retry. After
                // six retries at 500 ms each, about 3 seconds, the checks fall through and the
                // camera opens anyway.
                if (this.mRetryCount < 6) {
                    if (this.mRetryRunnable == null) {
                        // One Runnable is reused so that releaseCameraPreview can cancel it with
                        // removeCallbacks.
                        this.mRetryRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                CameraHardRender.this.restartPreview();
                            }
                        };
                    }
                    this.mRetryCount++;
                    this.mHandler.postDelayed(this.mRetryRunnable, 500L);
                    return;
                }
            }
            LivingLog.debug(TAG, "start land=" + this.mLandMode + "  rotation=" + rotation);
            // Rotation matches, so the retry state is reset and a later mismatch gets six fresh
            // attempts.
            this.mRetryCount = 0;
            this.mRetryRunnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mCameraManager.setFrontCamera(this.mFrontCameraPref);
        // Skipped when the camera is already open, so repeated start calls do not reopen it.
        // Display rotation is set before opening.
        if (!this.mCameraOpened) {
            this.mCameraManager.setDisplayRotation(rotation);
            this.mCameraManager.openCamera(this.mModeType == 3);
        }
    }

    /**
     * Goes back through start, so the retried attempt runs on the pipeline thread rather than on
     * mHandler's worker thread.
     */
    private void restartPreview() {
        start(0);
    }

    /**
     * Sets or clears bits of mRiFaceDetectFlags and immediately re-evaluates the detectors. Bits
     * used in this class: 16 for face shape, 256 for thin face, 4096 for beauty protect, 65536 for
     * forced face find, and the detectType passed to setFaceFind, such as 1 for 2D FaceU.
     */
    private void updateFlag(int flag, boolean enable) {
        if (enable) {
            this.mRiFaceDetectFlags |= flag;
        } else {
            this.mRiFaceDetectFlags &= flag ^ 0x11111111;
        }
        updateFaceDetectors();
    }

    /**
     * Ties protection bit 4096 to mBeautyProtect and passes the setting and the blur callback to
     * makeup. If protection was turned off while blur was active, it reports the stop once and
     * clears the state.
     */
    private void updateBeautyProtect() {
        if (!sNativeLibsLoaded) {
            return;
        }
        updateFlag(4096, this.mBeautyProtect);
        this.mSourcePipeline.getMakeupEffectInterface().setMakeupProtection(this.mBeautyProtect, this.mBlurCallback);
        if (!this.mBeautyProtect && this.mBlurActive.get()) {
            if (this.mCallback != null) {
                this.mCallback.onBlurStoped();
            }
            this.mBlurActive.set(false);
        }
    }

    /**
     * After opening with the stored path it applies the stored level, so a level set while
     * lighting was off takes effect when it opens.
     */
    private void updateLighting() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mAwLightingOn) {
            this.mSourcePipeline.getAWLightingInterface().openLighting(this.mAwLightingPath);
            this.mSourcePipeline.getAWLightingInterface().setLevel(this.mAwLightingLevel);
            return;
        }
        this.mSourcePipeline.getAWLightingInterface().closeEffect();
    }

    /**
     * Retries native loading, then rebuilds makeup, lighting, liquify, beauty protection and
     * detectors from the stored fields. The live effect and the 2D and 3D FaceU effects are not
     * rerun here.
     */
    private void reapplyAllEffects() {
        loadNativeLibs();
        updateMakeup();
        updateLighting();
        updateLiquify();
        updateBeautyProtect();
        updateFaceDetectors();
    }

    /**
     * Closes the camera but keeps the manager, so a later openCamera or start can reuse it.
     */
    private void releaseCameraManager() {
        if (this.mCameraManager != null) {
            this.mCameraManager.closeCamera();
        }
    }

    /**
     * Releases and drops the manager and forgets the Activity. A later start must follow a new
     * setActivity before it can create a manager.
     */
    private void releaseCamera() {
        if (this.mCameraManager != null) {
            this.mCameraManager.release();
            this.mCameraManager = null;
        }
        if (this.mActivityRef != null) {
            this.mActivityRef = null;
        }
    }

    /**
     * A null path and a negative open result both end in closeEffect, so a failed open leaves the
     * live effect closed.
     */
    private void updateLiveEffect() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mEffectPath == null || this.mSourcePipeline.getLiveEffectInterface().openEffect(this.mEffectPath, this.mLandMode) < 0) {
            this.mSourcePipeline.getLiveEffectInterface().closeEffect();
        }
    }

    private void applyActivityRotation(int activityRotation) {
        if (this.mCameraManager != null) {
            this.mCameraManager.setActivityRotation(activityRotation);
        }
    }

    /**
     * Eco mode drops the pipeline to frame rate 6 and restores 15 when off; while it is on,
     * setFrameRate requests are dropped. mEcoMode and the manager are updated only after
     * setFrameRate returns normally, since a throw skips the rest.
     */
    private void applyEcoMode(boolean enableEcoMode) {
        LogManagerLite.getInstance().logMessage(TAG, "enableEcoMode " + enableEcoMode);
        try {
            if (enableEcoMode) {
                this.mSourcePipeline.setFrameRate(6);
            } else {
                this.mSourcePipeline.setFrameRate(15);
            }
            this.mEcoMode = enableEcoMode;
            if (this.mCameraManager != null) {
                this.mCameraManager.enableEcoMode(this.mEcoMode);
            }
        } catch (Throwable t) {
            LivingLog.error(TAG, "enableEcoMode", t);
        }
    }

    /**
     * Applies the stored BD filter path and intensity. setBDFilter and setBDFilterIntensity bypass
     * these fields, so the next call here restores the values given to setFilter.
     */
    private void updateBdFilter() {
        if (!sNativeLibsLoaded) {
            return;
        }
        this.mSourcePipeline.getMakeupEffectInterface().setBDFilter(this.mBdFilterPath);
        this.mSourcePipeline.getMakeupEffectInterface().updateBDFilterIntensity(this.mBdFilterIntensity);
    }

    /**
     * Opens the 3D FaceU effect only when both paths are set. Otherwise, or when open returns a
     * negative value, it closes the effect. A negative result is reported to mUseFaceUListener as
     * "init" with the first path.
     */
    private void update3DFaceU() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mFaceU3dPath1 != null && this.mFaceU3dPath2 != null) {
            int ret = this.mSourcePipeline.getFaceUEffectInterface().open3DFaceU(this.mFaceU3dPath1, this.mFaceU3dPath2, new FaceUEffect.FaceU3DListener() {
                // The effect chooses which face data it needs. The choice is stored and the
                // detectors are reconciled at once.
                @Override
                public void openFaceDetection(boolean enableFaceDetection, boolean enableMPFaceMesh) {
                    CameraHardRender.this.mFaceDetectEnabled = enableFaceDetection;
                    CameraHardRender.this.mMpFaceMeshEnabled = enableMPFaceMesh;
                    CameraHardRender.this.updateFaceDetectors();
                }

                @Override
                public void onError(int error, String detail) {
                    // Queues open3DFaceU(null, null), which clears both paths and closes the
                    // effect on the pipeline thread, then reports the failure to the listener.
                    CameraHardRender.this.mSourcePipeline.postOnPipelineThread(new Runnable() {
                        @Override
                        public final void run() {
                            CameraHardRender.this.open3DFaceU(null, null);
                        }
                    });
                    if (CameraHardRender.this.mUseFaceUListener != null) {
                        CameraHardRender.this.mUseFaceUListener.onFaceUResult(false, error, detail, CameraHardRender.this.mFaceU3dPath1);
                    }
                }
            });
            if (ret >= 0) {
                return;
            }
            if (this.mUseFaceUListener != null) {
                this.mUseFaceUListener.onFaceUResult(false, ret, "init", this.mFaceU3dPath1);
            }
        }
        this.mSourcePipeline.getFaceUEffectInterface().close3DFaceU();
    }

    private void apply3DFaceU(String path1, String path2) {
        this.mFaceU3dPath1 = path1;
        this.mFaceU3dPath2 = path2;
        update3DFaceU();
    }

    private void applyEffect(String effect) {
        this.mEffectPath = effect;
        updateLiveEffect();
    }

    private void applySurfaceViewport(BaseRender.DisplayMode displayMode, int width, int height, int previewWidth, int previewHeight) {
        this.mDisplayMode = displayMode;
        this.mViewportX = width;
        this.mViewportY = height;
        this.mViewportWidth = previewWidth;
        this.mViewportHeight = previewHeight;
        this.mSourcePipeline.getLiveEffectInterface().setSurfaceViewport(this.mDisplayMode, this.mViewportX, this.mViewportY, this.mViewportWidth, this.mViewportHeight);
    }

    private void applyViewLayout(int x, int y, int w, int h) {
        this.mViewX = x;
        this.mViewY = y;
        this.mViewWidth = w;
        this.mViewHeight = h;
        this.mSourcePipeline.getLiveEffectInterface().setViewLayout(this.mViewX, this.mViewY, this.mViewWidth, this.mViewHeight);
    }

    /**
     * Requests face-find bit 1 before opening 2D FaceU. On a null path or a failed open it closes
     * the effect, clears that bit and forgets the path and listener. A failed open is reported to
     * the listener with state -1 and the error code.
     */
    private void update2DFaceU() {
        if (!sNativeLibsLoaded) {
            return;
        }
        if (this.mFaceU2dPath != null) {
            setFaceFind(1, true);
            int ret = this.mSourcePipeline.getFaceUEffectInterface().open2DFaceU(this.mFaceU2dPath, this.mFaceU2dType, this.mFaceU2dFlagA, true, this.mFaceU2dFlagB, this.mFaceU2dListener);
            if (ret < 0) {
                if (this.mFaceU2dListener != null) {
                    this.mFaceU2dListener.onFaceUStateChanged(null, -1, ret);
                }
            } else {
                return;
            }
        }
        this.mSourcePipeline.getFaceUEffectInterface().close2DFaceU();
        setFaceFind(1, false);
        this.mFaceU2dPath = null;
        this.mFaceU2dListener = null;
    }

    private void apply2DFaceU(String path, int type, boolean flagA, boolean flagB, FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        this.mFaceU2dPath = path;
        this.mFaceU2dType = type;
        this.mFaceU2dFlagA = flagA;
        this.mFaceU2dFlagB = flagB;
        this.mFaceU2dListener = listener;
        update2DFaceU();
    }

    /**
     * For beauty type 0, face shape and thin face are kept only within (0.05, 1], where they set
     * RI bits 16 and 256; outside that range they become 0 and the bits clear. Example: faceShape
     * 0.03 is stored as 0, while 0.4 stays and sets bit 16. Other types clear both bits and store
     * cheekBone at index 10.
     */
    private void applyBeauty(float whiten, float smooth, float faceShape, float thinFace, float cheekBone, int beautyType, Map extras) {
        if (this.mEffectParams == null) {
            this.mEffectParams = new EffectParams();
        }
        if (beautyType == 0) {
            // The float is widened to double for the comparison with 0.05, and 0.05f widens to
            // slightly more than 0.05, so it passes.
            if (faceShape > 0.05d && faceShape <= 1.0f) {
                updateFlag(16, true);
            } else {
                updateFlag(16, false);
                faceShape = 0.0f;
            }
            if (thinFace > 0.05d && thinFace <= 1.0f) {
                updateFlag(256, true);
            } else {
                updateFlag(256, false);
                thinFace = 0.0f;
            }
            this.mEffectParams.set_effect_param(10, 0.0f);
        } else {
            updateFlag(16, false);
            updateFlag(256, false);
            this.mEffectParams.set_effect_param(10, cheekBone);
        }
        this.mEffectParams.set_effect_param(2, smooth);
        this.mEffectParams.set_effect_param(1, whiten);
        this.mEffectParams.set_effect_param(5, faceShape);
        this.mEffectParams.set_effect_param(8, thinFace);
        // Index 0 is always 0.6 and the makeup mode always 1, whatever the arguments.
        this.mEffectParams.set_effect_param(0, 0.6f);
        this.mEffectParams.set_makeup_mode(1);
        this.mBeautyExtras = extras;
        // A type change reopens makeup through updateMakeup. With the same type, only type 0 gets
        // the new parameters pushed, so BD makeup is not updated from here.
        if (this.mBeautyType != beautyType) {
            this.mBeautyType = beautyType;
            updateMakeup();
        } else if (this.mBeautyType == 0) {
            this.mSourcePipeline.getMakeupEffectInterface().setRIMakeupParameters(this.mEffectParams);
        }
    }

    private void applyBeautyProtectFlag(boolean enable) {
        this.mBeautyProtect = enable;
        updateBeautyProtect();
    }

    private void applyOpenCamera(boolean frontCamera) {
        if (this.mCameraManager != null) {
            this.mCameraManager.setFrontCamera(frontCamera);
            this.mCameraManager.openCamera(this.mModeType == 3);
        }
    }

    private void applyActivity(Activity activity) {
        this.mActivityRef = new WeakReference<>(activity);
        if (this.mCameraManager != null) {
            this.mCameraManager.setActivity(this.mActivityRef.get());
        }
    }

    /**
     * Switches with argument false, then posts the listener to the main handler as soon as
     * switchCamera returns, not on a camera callback.
     */
    private void applySwitchCamera(final IBaseCameraControl.ISwitchCamemaListener callback) {
        if (this.mCameraManager != null) {
            this.mCameraManager.switchCamera(false);
        }
        if (callback != null) {
            VideoRenderEngine.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    callback.onSwitched();
                }
            });
        }
    }

    /**
     * Only type 1 is stored and applied; other types change nothing.
     */
    private void applyFilter(int type, String filterFilePath, float intensity) {
        if (type == 1) {
            this.mBdFilterPath = filterFilePath;
            this.mBdFilterIntensity = intensity;
            updateBdFilter();
        }
    }

    private void applyFocus(int x, int y, int width, int height) {
        if (this.mCameraManager != null) {
            this.mCameraManager.setFocusTouch(x, y, width, height);
        }
    }

    private void applyAwLighting(boolean enable, String binPath) {
        this.mAwLightingOn = enable;
        this.mAwLightingPath = binPath;
        updateLighting();
    }

    /**
     * The level is stored for later opens and is also sent straight to the lighting interface,
     * even while lighting is closed.
     */
    private void applyAwLightingLevel(float level) {
        this.mAwLightingLevel = level;
        this.mSourcePipeline.getAWLightingInterface().setLevel(level);
    }

    private void applyFaceFind(int detectType, boolean find) {
        updateFlag(detectType, find);
    }

    private void applyGestureFind(boolean gestureFind) {
        LivingLog.info(TAG, "setGestureFind " + gestureFind + " cameraManager=" + this.mCameraManager);
        this.mGestureFind = gestureFind;
        if (gestureFind) {
            this.mSourcePipeline.getMPHandsDetectorInterface().openMPHands(this.mMediapipeModelPath, 1);
        } else {
            this.mSourcePipeline.getMPHandsDetectorInterface().closeMPHands(1);
        }
    }

    private void applyFlashOn() {
        if (this.mCameraManager != null) {
            this.mCameraManager.turnOnFlash();
        }
    }

    private void applyFlashOff() {
        if (this.mCameraManager != null) {
            this.mCameraManager.turnOffFlash();
        }
    }

    private void applyFrameRate(int rate) {
        try {
            this.mSourcePipeline.setFrameRate(rate);
        } catch (Throwable e) {
            LivingLog.error(TAG, "setFrameRate", e);
        }
    }

    private void onSurfaceSizeChangedInternal() {
        if (this.mModeType == 1) {
        }
    }

    /**
     * Mode type 1 never starts the camera. Exceptions from the start path are printed and do not
     * propagate out of the posted task.
     */
    private void startPipeline() {
        if (this.mModeType == 1) {
            return;
        }
        try {
            startCameraInternal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPreview(int mode) {
        releaseCameraPreview(mode, null);
    }

    private void handleTouchEvent(MotionEvent event) {
        this.mSourcePipeline.getLiveEffectInterface().onTouchEvent(event);
    }

    /**
     * These getters read values written by camera callbacks, under the same mLock those callbacks
     * use.
     */
    @Override
    public boolean isSupportFlash() {
        boolean z;
        synchronized (this.mLock) {
            z = this.mSupportFlash;
        }
        return z;
    }

    @Override
    public boolean isFlashOn() {
        boolean z;
        synchronized (this.mLock) {
            z = this.mFlashOn;
        }
        return z;
    }

    @Override
    public boolean isFrontCamera() {
        boolean z;
        synchronized (this.mLock) {
            z = this.mFrontCamera;
        }
        return z;
    }

    /**
     * Preview size last reported by onCameraPreviewSize; 0 until then, which makes fillFaceInfo
     * return without changes.
     */
    @Override
    public int getCameraPreviewWidth() {
        int i;
        synchronized (this.mLock) {
            i = this.mCameraWidth;
        }
        return i;
    }

    @Override
    public int getCameraPreviewHeight() {
        int i;
        synchronized (this.mLock) {
            i = this.mCameraHeight;
        }
        return i;
    }

    public boolean hasFrontCamera() {
        return CameraHelper.hasFrontCamera();
    }

    @Override
    public boolean isZoomSupported() {
        if (this.mCameraManager != null) {
            return this.mCameraManager.isZoomSupported();
        }
        return false;
    }

    @Override
    public int getZoom() {
        if (this.mCameraManager != null) {
            return this.mCameraManager.getZoom();
        }
        return 0;
    }

    @Override
    public int getMaxZoom() {
        if (this.mCameraManager != null) {
            return this.mCameraManager.getMaxZoom();
        }
        return 0;
    }

    @Override
    public boolean setZoom(int value) {
        if (this.mCameraManager != null) {
            return this.mCameraManager.setZoom(value);
        }
        return false;
    }

    /**
     * Asks the RI detector for faces, passing 0L. A failed query returns false unless position
     * detection is requested. In that case, when no face was found, fillFaceInfo writes default
     * landmarks, and the result becomes true once a preview size is known. Only faceInfo[0] is
     * checked.
     */
    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfo, boolean usePositionFaceDetection) {
        boolean success = this.mSourcePipeline.getRIFaceDetectorInterface().getRIFacesInfo(0L, faceInfo) >= 0;
        if (!success && !usePositionFaceDetection) {
            return false;
        }
        if (faceInfo == null || faceInfo[0] == null) {
            return false;
        }
        if (usePositionFaceDetection && !faceInfo[0].mDetected) {
            fillFaceInfo(faceInfo[0]);
        }
        return faceInfo[0].mDetected;
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.mCallback = callback;
    }

    public void setCameraControlCallback(CameraControlCallback callback) {
        this.mCameraControlCallback = callback;
    }

    /**
     * Posts startPipeline to the pipeline thread, where the mode, surface and rotation checks
     * decide whether the camera opens.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void start(int flag) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.startPipeline();
            }
        });
    }

    /**
     * Posts a preview release, which cancels any orientation retry and closes the camera while
     * keeping the manager.
     */
    @Override
    public void stop(final int flag) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.stopPreview(flag);
            }
        });
    }

    /**
     * Muting closes the camera through stop(0). Unmuting goes through start(0), so mode type,
     * surface and rotation still gate the reopen.
     */
    @Override
    public void muteLocalVideoStream(boolean isMuted) {
        LogManagerLite.getInstance().logMessage(TAG, "muteLocalVideoStream:" + isMuted);
        if (isMuted) {
            stop(0);
        } else {
            start(0);
        }
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
    }

    @Override
    public void changeLiveMode(final int mode) {
        LogManagerLite.getInstance().logMessage(TAG, "changeLiveMode start type = (" + mode + ")");
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.handleLiveMode(mode);
            }
        });
    }

    @Override
    public void onTouchEvent(final MotionEvent event) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.handleTouchEvent(event);
            }
        });
    }

    /**
     * Opens directly with the requested facing, without the surface and rotation checks of
     * startCameraInternal. Nothing happens before a manager exists.
     */
    @Override
    public void openCamera(final boolean frontCamera) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyOpenCamera(frontCamera);
            }
        });
    }

    /**
     * The Activity is wrapped in a WeakReference on the pipeline thread and handed to an existing
     * manager; startCameraInternal or applyLandMode create a manager from it later.
     */
    @Override
    public void setActivity(final Activity activity) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyActivity(activity);
            }
        });
    }

    @Override
    public void setActivityRotation(final int activityRotation) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyActivityRotation(activityRotation);
            }
        });
    }

    @Override
    public void switchCamera(final IBaseCameraControl.ISwitchCamemaListener callback) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applySwitchCamera(callback);
            }
        });
    }

    /**
     * Checked on the caller thread. While eco mode is on, the request is dropped entirely rather
     * than saved for later.
     */
    @Override
    public void setFrameRate(final int rate) {
        if (!this.mEcoMode) {
            this.mSourcePipeline.runOnPipelineThread(new Runnable() {
                @Override
                public final void run() {
                    CameraHardRender.this.applyFrameRate(rate);
                }
            });
        }
    }

    @Override
    public void enableEcoMode(final boolean enableEcoMode) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyEcoMode(enableEcoMode);
            }
        });
    }

    /**
     * Uses the same release path as stop, so the camera manager is kept.
     */
    @Override
    public void stopCamera() {
        stop(5);
    }

    @Override
    public void closeCamera() {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.releaseCameraManager();
            }
        });
    }

    /**
     * Registers this object for host-in audio frames, which then arrive in onAudioFrame. Without
     * an engine, only an error is logged.
     */
    @Override
    public void startRecordAudio() {
        QHLiveCloudHostInEngine hEngine = getHostInEngine();
        if (hEngine == null) {
            Log.e(TAG, "getHostInEngine==null", new NullPointerException("startRecordAudio"));
        } else {
            hEngine.setAudioFrameCallback(this);
        }
    }

    /**
     * Unregisters by setting a null callback. Exceptions from the engine are logged, not thrown.
     */
    @Override
    public void stopRecordAAC() {
        QHLiveCloudHostInEngine hEngine = getHostInEngine();
        if (hEngine == null) {
            Log.e(TAG, "getHostIEngine==null", new NullPointerException("stopRecordAAC"));
            return;
        }
        try {
            hEngine.setAudioFrameCallback(null);
        } catch (Exception e) {
            Log.e(TAG, "stopRecordAAC", e);
        }
    }

    @Override
    public void setFocusTouch(final int x, final int y, final int width, final int height) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyFocus(x, y, width, height);
            }
        });
    }

    @Override
    public void setAwLighting(final boolean enable, final String binPath) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyAwLighting(enable, binPath);
            }
        });
    }

    @Override
    public void setAwLightingLevel(final float level) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyAwLightingLevel(level);
            }
        });
    }

    /**
     * detectType is used as a bit of mRiFaceDetectFlags, and the detectors are re-evaluated on the
     * pipeline thread.
     */
    @Override
    public void setFaceFind(final int detectType, final boolean find) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyFaceFind(detectType, find);
            }
        });
    }

    /**
     * Stored on the caller thread and read the next time updateFaceDetectors opens the MP face
     * mesh.
     */
    @Override
    public void useRefine(boolean refine) {
        this.mRefine = refine;
    }

    /**
     * Acts directly on the caller thread and bypasses mRiFaceDetectFlags, so the next
     * updateFaceDetectors may set the detector back to what the flags require.
     */
    public void enableRIFacesDetection(boolean enable) {
        if (enable) {
            this.mSourcePipeline.getRIFaceDetectorInterface().openRIFaceDetection(AppEnvLite.getRiFaceDetectParam(), -1);
        } else {
            this.mSourcePipeline.getRIFaceDetectorInterface().closeRIFaceDetection(-1);
        }
    }

    @Override
    public void setGestureFind(final boolean gestureFind) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyGestureFind(gestureFind);
            }
        });
    }

    /**
     * Read on the caller thread without posting to the pipeline thread.
     */
    @Override
    public String getFuface() {
        return this.mSourcePipeline.getFUFaceDetectorInterface().getFUFace(-1L, false);
    }

    @Override
    public String getGesture(boolean refine) {
        return this.mSourcePipeline.getMPHandsDetectorInterface().getMPGesture(refine);
    }

    @Override
    public void openEffect(final String dataPath) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyEffect(dataPath);
            }
        });
    }

    @Override
    public void setEffectSurfaceViewport(final BaseRender.DisplayMode displayMode, final int width, final int height, final int previewWidth, final int previewHeight) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applySurfaceViewport(displayMode, width, height, previewWidth, previewHeight);
            }
        });
    }

    @Override
    public void setEffectViewLayout(final int x, final int y, final int w, final int h) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyViewLayout(x, y, w, h);
            }
        });
    }

    /**
     * blur and matchScreen are kept as mFaceU2dFlagA and mFaceU2dFlagB, and update2DFaceU passes a
     * fixed true between them.
     */
    public void open2DFaceU(final String path, final int showType, final boolean blur, final boolean matchScreen, final FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.apply2DFaceU(path, showType, blur, matchScreen, listener);
            }
        });
    }

    @Override
    public void open3DFaceU(final String path1, final String path2) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.apply3DFaceU(path1, path2);
            }
        });
    }

    /**
     * Captures the arguments and applies them on the pipeline thread, where the type comparison in
     * applyBeauty decides between reopening makeup and pushing RI parameters.
     */
    @Override
    public void setBeauty(final float whiten, final float smooth, final float faceShape, final float thinFace, final float cheekBone, final Map<String, Float> extras, final int beautyType) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyBeauty(whiten, smooth, faceShape, thinFace, cheekBone, beautyType, extras);
            }
        });
    }

    @Override
    public void setBeautyProtect(final boolean beautyProtect) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyBeautyProtectFlag(beautyProtect);
            }
        });
    }

    public void setFilter(final int type, final String filterFilePath, final float intensity) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyFilter(type, filterFilePath, intensity);
            }
        });
    }

    @Override
    public void turnOffFlash() {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyFlashOff();
            }
        });
    }

    @Override
    public void turnOnFlash() {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyFlashOn();
            }
        });
    }

    /**
     * Forwards each PCM frame unchanged to the render callback and writes a debug log line per
     * frame.
     */
    @Override
    public void onAudioFrame(byte[] audioData, int samplingFrequency, int aacSampleRate, int bitDepth) {
        LivingLog.debug(TAG, "onAudioFrame audioDatalen=" + audioData.length + " sampleRate=" + samplingFrequency + " numOfChannels=" + aacSampleRate + " bitDepth=" + bitDepth);
        if (this.mCallback != null) {
            this.mCallback.onCapAudioPCM(audioData, samplingFrequency, aacSampleRate, bitDepth);
        }
    }

    /**
     * Posts the camera release to the pipeline thread, then releases the pipeline and stops the
     * orientation sensor on the calling thread.
     */
    @Override
    public void destroy() {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.releaseCamera();
            }
        });
        this.mSourcePipeline.release();
        if (this.mOrientationListener.canDetectOrientation()) {
            this.mOrientationListener.disable();
        }
    }

    /**
     * The flag is static, so a change affects every instance. Repeating the current value does
     * nothing, and only a change to true schedules reapplyAllEffects.
     */
    @Override
    public void setPluginsDownloadFinished(boolean isFinished) {
        LivingLog.debug(TAG, "setPluginsDownloadFinished " + isFinished);
        if (isPluginsDownloadFinished.get() == isFinished) {
            LivingLog.debug(TAG, "setPluginsDownloadFinished same return");
            return;
        }
        isPluginsDownloadFinished.set(isFinished);
        if (isFinished) {
            this.mSourcePipeline.runOnPipelineThread(new Runnable() {
                @Override
                public final void run() {
                    CameraHardRender.this.reapplyAllEffects();
                }
            });
        }
    }

    /**
     * Re-sends the blur state to the callback: started only when blur is active and protection is
     * on; otherwise it resets mBlurActive and reports stopped.
     */
    @Override
    public void updataBlurCallback() {
        if (this.mCallback != null) {
            if (this.mBlurActive.get() && this.mBeautyProtect) {
                this.mCallback.onBlurStarted();
                return;
            }
            this.mBlurActive.set(false);
            this.mCallback.onBlurStoped();
        }
    }

    /**
     * Sends the name directly without updating mBdFilterPath, so the next updateBdFilter restores
     * the path given to setFilter.
     */
    @Override
    public void setBDFilter(final String name) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.mSourcePipeline.getMakeupEffectInterface().setBDFilter(name);
            }
        });
    }

    @Override
    public void setBDFilterIntensity(final float intensity) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.mSourcePipeline.getMakeupEffectInterface().updateBDFilterIntensity(intensity);
            }
        });
    }

    @Override
    public void setLiquifyShader(final String shader) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyLiquify(shader);
            }
        });
    }

    @Override
    public void setBDComposerNodes(final String[] nodes) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public void run() {
                CameraHardRender.this.mSourcePipeline.getMakeupEffectInterface().setComposerNodes(nodes);
            }
        });
    }

    @Override
    public void setBDUpdateComposerNodes(final String node, final String key, final float value) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public void run() {
                CameraHardRender.this.mSourcePipeline.getMakeupEffectInterface().updateComposerNodes(node, key, value);
            }
        });
    }

    @Override
    public void setUseFaceUListener(UseFaceUListener listener) {
        this.mUseFaceUListener = listener;
    }

    /**
     * A null surface is applied synchronously, so the pipeline drops its target before this
     * returns; a new surface is posted instead. ensureSurfaceStarted is posted after either case
     * and closes the camera when the surface is null.
     */
    @Override
    public void setSurface(final SurfaceTexture tex, int width, int height) {
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyTargetSurface(tex);
            }
        };
        if (tex == null) {
            this.mSourcePipeline.runOnPipelineThreadSynchronously(r);
        } else {
            this.mSourcePipeline.runOnPipelineThread(r);
        }
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.ensureSurfaceStarted();
            }
        });
    }

    @Override
    public void setRenderInfo(final RenderItemInfo info) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyRenderInfo(info);
            }
        });
    }

    /**
     * Returns true at once. The pipeline target is cleared, the camera closed and the given
     * texture released later on the pipeline thread.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture externalTexture) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.releaseSurface(externalTexture);
            }
        });
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int newWidth, int newHeight) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.onSurfaceSizeChangedInternal();
            }
        });
    }

    @Override
    public void setLandMode(final boolean landMode) {
        this.mSourcePipeline.runOnPipelineThread(new Runnable() {
            @Override
            public final void run() {
                CameraHardRender.this.applyLandMode(landMode);
            }
        });
    }

    @Override
    public void onFlashOpen(boolean isOpened) {
        synchronized (this.mLock) {
            this.mFlashOn = isOpened;
        }
        if (this.mCameraControlCallback != null) {
            this.mCameraControlCallback.onFlashOpen(isOpened);
        }
    }

    /**
     * Publishes flash support under mLock and to the camera control callback. It then gives the
     * camera a source texture from the pipeline, marks the camera open and reconciles the
     * detectors, which can now open.
     */
    @Override
    public void onOpenCameraSuccess() {
        boolean hasFlash;
        synchronized (this.mLock) {
            hasFlash = this.mCameraManager.isSupportFlash();
            this.mSupportFlash = hasFlash;
        }
        if (this.mCameraControlCallback != null) {
            this.mCameraControlCallback.onFlashSupported(hasFlash);
        }
        // The first open fetches the source texture; later opens reset it before it is handed to
        // the camera again.
        if (this.mSourceSurfaceTexture == null) {
            this.mSourceSurfaceTexture = this.mSourcePipeline.getSourceNodeInterface().getSourceSurfaceTexture();
        } else {
            this.mSourceSurfaceTexture = this.mSourcePipeline.getSourceNodeInterface().resetSourceSurfaceTexture();
        }
        this.mCameraManager.setPreviewTexture(this.mSourceSurfaceTexture, this.mModeType == 3);
        this.mCameraOpened = true;
        updateFaceDetectors();
    }

    /**
     * Clearing the stored preview size makes the next onCameraPreviewSize notify a size change
     * even if the size is unchanged.
     */
    @Override
    public void onCloseCameraSuccess() {
        this.mPreviewHeight = 0;
        this.mPreviewWidth = 0;
        this.mCameraOpened = false;
        updateFaceDetectors();
    }

    /**
     * Only a change of rotation acts: 0 or 180 means land mode, while 90 or 270 means portrait.
     * Example: rotate 90 gives 90 % 180 = 90, so setLandMode(false) is posted. notifySizeChanged
     * runs right away with the current mLandMode.
     */
    @Override
    public void onRotate(int rotate) {
        if (this.mRotation != rotate) {
            this.mRotation = rotate;
            setLandMode(rotate % 180 == 0);
            notifySizeChanged();
        }
    }

    @Override
    public void onCameraFaceFront(boolean isFront) {
        synchronized (this.mLock) {
            this.mFrontCamera = isFront;
        }
        if (this.mCameraControlCallback != null) {
            this.mCameraControlCallback.onFrontCamera(isFront);
        }
    }

    /**
     * On every call it publishes the size under mLock and to the camera control callback. The
     * render callback is notified only when width, height or surfaceTextureType changed, and the
     * rotation is then passed to onRotate.
     */
    @Override
    public void onCameraPreviewSize(int previewWidth, int previewHeight, int surfaceTextureType, int rotate) {
        LivingLog.debug(TAG, "onCameraPreviewSize W=" + previewWidth + " h=" + previewHeight + " s=" + surfaceTextureType);
        synchronized (this.mLock) {
            this.mCameraWidth = previewWidth;
            this.mCameraHeight = previewHeight;
        }
        if (this.mCameraControlCallback != null) {
            this.mCameraControlCallback.onPreviewSize(previewWidth, previewHeight);
        }
        if (this.mPreviewWidth != previewWidth || this.mPreviewHeight != previewHeight || this.mPreviewOrientation != surfaceTextureType) {
            this.mPreviewWidth = previewWidth;
            this.mPreviewHeight = previewHeight;
            this.mPreviewOrientation = surfaceTextureType;
            notifySizeChanged();
        }
        onRotate(rotate);
    }

    /**
     * Hands each YUV frame to the source node with the front flag as 1 or 0, the last sensor
     * orientation and the screen rotation in degrees, and returns the bytes setSourceBuffer gives
     * back.
     */
    @Override
    public byte[] onCapYuv2(byte[] input, int width, int height, long timestamp) {
        boolean c = isFrontCamera();
        int rotate = getScreenRotationDegrees();
        int deviceOrientation;
        synchronized (this.mOrientationLock) {
            deviceOrientation = this.mDeviceOrientation;
        }
        return this.mSourcePipeline.getSourceNodeInterface().setSourceBuffer(input, width, height, timestamp, c ? 1 : 0, deviceOrientation, rotate);
    }
}
