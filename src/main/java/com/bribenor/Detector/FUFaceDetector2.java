/*
 * Runs face tracking on camera frames on its own worker thread and keeps the latest result for
 * timestamped queries. openFUFaceDetection stores the context, model path and key, then starts the
 * worker. Each onDetectingBufferAvailable schedules detectFaces, which copies the frame, builds
 * the detector lazily from the first frame's size and facing, tracks, and stores the outcome under
 * mFaceInfoLock. getFUFace and getFUExpressionInfo read that result under the same lock. Both
 * reset paths drop the detector and buffers so the next frame rebuilds them, and unInit also stops
 * the worker.
 */
package com.bribenor.Detector;

import android.content.Context;
import android.hardware.Camera;

import com.mediatools.fu.FUFaceData;
import com.mediatools.fu.FUFaceDetector;
import com.mediatools.fu.FUFaceInfo;
import com.nativecore.utils.LogDebug;
import com.bribenor.Node.*;
import com.bribenor.Utils.*;
import com.utils.thread.BaseThreadEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.melraro.proto.ExpressionProto;
import net.melraro.proto.VectorProto;

public class FUFaceDetector2 extends BaseCPUDetector implements DetectorUtils.FUFaceDetectorInterface {
    private static final String TAG = "bribenor.Detector.FUFaceDetector2";
    private static final int MSG_DETECT = 0;
    private static final int MSG_INIT = 1;

    private WeakReference<Context> mWeakContext;
    private String mModelPath;
    private byte[] mKey;
    private int mDevOri, mImageWidth, mImageHeight;
    private boolean mFrontCamera;
    private byte[] mImageBuffer;//yuv buffer
    private long mTimestamp;
    private BaseThreadEx mDetectThread;
    private static final int DETECTOR_STATE_UNINITED = 0;
    private static final int DETECTOR_STATE_INITED = 1;
    private static final int DETECTOR_STATE_ERROR = 2;

    /**
     * Set to INITED or ERROR by detectFaces on the worker thread and read from the frame callback,
     * hence volatile; both reset paths return it to UNINITED so the detector is built again.
     */
    private volatile int mDetectorState = 0;

    private FUFaceDetector mDetector;

    /**
     * Only this many results are kept; once the list is full, detectFaces recycles the oldest
     * entry.
     */
    private static final int FACE_ARRAY_SIZE = 1;

    /**
     * One tracking result: detected is false when the frame had no face, and fuFaceInfo then stays
     * reset.
     */
    private static class FaceInfo {
        long timestamp = 0;
        boolean detected = false;
        FUFaceInfo fuFaceInfo = new FUFaceInfo();
    }

    final private Object mFaceInfoLock = new Object();
    final private ArrayList<FaceInfo> mFaceInfos = new ArrayList<>();

    /**
     * Returns -1 for a null frame, or for one whose size or camera facing differs from the first
     * frame seen since the last clear, so the buffer and the detector built for it stay matched.
     */
    private int fillImageBuffer(BaseUtils.ImageBuffer imageBuffer) {
        if (imageBuffer == null) {
            LogDebug.e(TAG, "onBufferAvailable.AsyncQueueClearEvent.getDetectingBuffer() error! (buffer == null)");
            return -1;
        }

        if (mImageBuffer == null) {
            mImageWidth = imageBuffer.imageWidth;
            mImageHeight = imageBuffer.imageHeight;
            // Sized as width*height*3/2 bytes for a YUV frame; for example, 640x480 gives 460800.
            mImageBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
            mFrontCamera = (imageBuffer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        if (imageBuffer.imageWidth != mImageWidth || imageBuffer.imageHeight != mImageHeight
                || (imageBuffer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) != mFrontCamera) {
            LogDebug.e(TAG, "onBufferAvailable.AsyncQueueClearEvent.getDetectingBuffer() error! (buffer.imageWidth != mImageWidth || buffer.imageHeight != mImageHeight || (buffer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) != mFrontCamera)");
            return -1;
        }

        mTimestamp = imageBuffer.timestamp;
        // Rounds the sensor angle to the nearest multiple of 90, then adds a quarter turn: 80
        // becomes 90 and then 180, and 300 becomes 270 and then 0.
        mDevOri = (imageBuffer.senserOrientation + 45) / 90 * 90;
        //corect orientation , when DEV_ORI not  0
        mDevOri = (mDevOri + 90) % 360;
        System.arraycopy(imageBuffer.bufferData, 0, mImageBuffer, 0, mImageBuffer.length);

        return 0;
    }

    /**
     * Worker-thread step for one frame. It returns without touching the stored result when the
     * frame cannot be copied or the detector fails to init.
     */
    private void detectFaces(NodeUtils.GetDetectingBufferInterface getDetectingBuffer) {
        LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() in.");

        if (getDetectingBuffer.getDetectingBuffer(imageBuffer -> fillImageBuffer(imageBuffer)) < 0) {
            LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() return.");
            return;
        }

        // Built once per clear from the accepted frame's dimensions and facing; a failed init sets
        // ERROR, which makes the next onDetectingBufferAvailable call release().
        if (mDetector == null && mDetectorState == DETECTOR_STATE_UNINITED) {
            mDetector = new FUFaceDetector();
            int ret = mDetector.init(mWeakContext.get(), mImageWidth, mImageHeight, true, mFrontCamera, mModelPath, mKey);
            {
                if (ret != 0) {
                    LogDebug.e(TAG, "init() error! (ret != MTUtils.ResOK)");
                    mDetector = null;
                    mDetectorState = DETECTOR_STATE_ERROR;
                    return;
                } else {
                    mDetectorState = DETECTOR_STATE_INITED;
                }
            }
        }
        int face_count = mDetector.trackFace(mImageBuffer, mImageWidth, mImageHeight, mDevOri,  mFrontCamera);

        synchronized (mFaceInfoLock) {
            FaceInfo faceInfo;
            if (mFaceInfos.size() < FACE_ARRAY_SIZE) {
                faceInfo = new FaceInfo();
            } else {
                faceInfo = mFaceInfos.remove(0);
                faceInfo.fuFaceInfo.reset();
            }
            faceInfo.timestamp = mTimestamp;
            if (face_count > 0) {
                faceInfo.detected = true;
                mDetector.getFaceInfo(faceInfo.fuFaceInfo);
            } else {
                faceInfo.detected = false;
            }
            mFaceInfos.add(faceInfo);
        }

        LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() out.");
    }

    /**
     * Resetting the size to zero with a null buffer makes fillImageBuffer adopt the next frame's
     * size and facing.
     */
    private void clearDetector() {
        //注销检测器
        if (mDetector != null) {
            mDetector.release() ;
            mDetector = null;
        }

        mImageWidth = mImageHeight = 0;
        mImageBuffer = null;

        synchronized (mFaceInfoLock) {
            mFaceInfos.clear();
        }
    }

    private int startDetectThread(Context context, String modelPath, byte[] p_data) {
        if (mDetectThread != null) {
            LogDebug.w(TAG, "init() warning! has inited.");
            return 1;
        }

        mWeakContext = new WeakReference<>(context);
        mModelPath = modelPath;
        mKey = p_data;
        mDetectThread = new BaseThreadEx();
        mDetectThread.start();
        return 0;
    }

    /**
     * Caller must hold mFaceInfoLock. A negative timestamp takes the newest entry. Otherwise it
     * uses the first entry stamped at or after the given time, falling back to the newest when all
     * are older. With onlyFullyDetected only an exact match counts. For example, with one entry at
     * 100, asking for 90 or 120 gives null with the flag and that entry without it. An entry
     * without a face yields null.
     */
    private FUFaceInfo getFUFaceInfo(long timestamp, boolean onlyFullyDetected) {
        if (mFaceInfos.isEmpty()) {
            return null;
        }

        FaceInfo faceInfo;
        if (timestamp >= 0) {
            int idx = 0;
            for (; idx < mFaceInfos.size(); ++idx) {
                long left = timestamp;
                long right = mFaceInfos.get(idx).timestamp;
                if (left <= right) {
                    break;
                }
            }

            if (idx >= mFaceInfos.size()) {
                if (onlyFullyDetected) {
                    return null;
                } else {
                    idx = mFaceInfos.size()-1;
                }
            } else if (onlyFullyDetected && mFaceInfos.get(idx).timestamp != timestamp) {
                return null;
            }

            faceInfo = mFaceInfos.get(idx);
        } else {
            faceInfo = mFaceInfos.get(mFaceInfos.size()-1);
        }
        return faceInfo.detected ? faceInfo.fuFaceInfo : null;
    }

    @Override
    public byte[] getFUExpressionInfo(long timestamp, boolean onlyFullyDetected) {
        synchronized (mFaceInfoLock) {
            FUFaceInfo face_info = getFUFaceInfo(timestamp, onlyFullyDetected);
            if (face_info != null) {
                List<FUFaceData> datas = face_info.getFace_datas();
                byte[] msg = null;
                // Only the first face is encoded, and an empty face list yields null rather than
                // an empty message.
                if (!datas.isEmpty()) {
                    FUFaceData data = datas.get(0);

                    List<Float> express = data.getExpress();
                    List<Float> eyeL_rotation = data.getEyeL_rotation();

                    ExpressionProto.expression.Builder expression = ExpressionProto.expression.newBuilder();

                    if (!express.isEmpty()) {
                        for (Float ex : express) {
                            expression.addExpressions(ex);
                        }
                    }

                    // Eye rotation is read as four components (x, y, z, w), so a non-empty list
                    // must carry at least four values.
                    if (!eyeL_rotation.isEmpty()) {
                        VectorProto.Vector.Builder eyeRotation = VectorProto.Vector.newBuilder();
                        eyeRotation.setX(eyeL_rotation.get(0));
                        eyeRotation.setY(eyeL_rotation.get(1));
                        eyeRotation.setZ(eyeL_rotation.get(2));
                        eyeRotation.setW(eyeL_rotation.get(3));
                        expression.setEyeRotate(eyeRotation);
                    }

                    msg = expression.build().toByteArray();
                }
                return msg;
            }
            return null;
        }
    }

    @Override
    public String getFUFace(long timestamp, boolean onlyFullyDetected) {
        synchronized (mFaceInfoLock) {
            FUFaceInfo fuFaceInfo = getFUFaceInfo(timestamp, onlyFullyDetected);
            if (fuFaceInfo != null) {
                return FUFaceInfo.serialInfo(fuFaceInfo);
            } else {
                return "";
            }
        }
    }

    /**
     * Only schedules work: the buffer getter is captured so the frame is fetched later on the
     * worker thread.
     */
    @Override
    public void onDetectingBufferAvailable(NodeUtils.GetDetectingBufferInterface getDetectingBuffer) {
        synchronized (mLock) {
            if (mDetectorState == DETECTOR_STATE_ERROR) {
                release();
            }

            if (mDetectThread != null)
                mDetectThread.AsyncQueueClearEvent(MSG_DETECT, () -> detectFaces(getDetectingBuffer));
        }
    }

    /**
     * Teardown runs on the worker thread, which owns the detector and buffers. The state returns
     * to UNINITED so the next frame builds a new detector, for example after a size change.
     */
    @Override
    public void onDetectingBufferReset() {
        synchronized (mLock) {
            if (mDetectThread != null) {
                mDetectThread.AsyncQueueClearEvent(MSG_DETECT, null);
                mDetectThread.SyncQueueEvent(MSG_INIT, () -> clearDetector());
                mDetectorState = DETECTOR_STATE_UNINITED;
            }
        }
    }

    @Override
    public void closeFUFaceDetection(int mask) {
        super.close(mask);
    }

    /**
     * startDetectThread returns 0 when it starts the worker, and 1 rather than a negative value
     * when one is already running. The path and key are kept for the lazy init in detectFaces.
     */
    @Override
    public int openFUFaceDetection(Context context, String modelPath, byte[] p_data, int mask) {
        return super.open(mask, () -> {
            return startDetectThread(context, modelPath, p_data);
        });
    }

    /**
     * Like onDetectingBufferReset, but releaseDetector is queued before the worker itself is
     * released and dropped.
     */
    @Override
    protected void unInit() {
        if (mDetectThread != null) {
            mDetectThread.AsyncQueueClearEvent(MSG_DETECT, null);
            mDetectThread.SyncQueueEvent(MSG_INIT, () -> releaseDetector());
            mDetectThread.release();
            mDetectThread = null;
            mDetectorState = DETECTOR_STATE_UNINITED;
        }

        super.unInit();
    }

    private void releaseDetector() {
        //注销检测器
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }

        mImageWidth = mImageHeight = 0;
        mImageBuffer = null;

        synchronized (mFaceInfoLock) {
            mFaceInfos.clear();
        }
    }
}
