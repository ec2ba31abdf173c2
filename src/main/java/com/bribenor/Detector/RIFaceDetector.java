package com.bribenor.Detector;

import android.graphics.PointF;

import com.bribenor.FaceUBaseSurface;
import com.bribenor.Node.*;

import java.io.File;

/**
 * The RI face detector, fed with camera buffers. Its face model (a file) must exist for it to
 * open; the face engine that would run the model is not in this build, so no face is ever found:
 * the face queries answer -1 and false.
 */
public class RIFaceDetector extends BaseCPUDetector implements DetectorUtils.RIFaceDetectorInterface {
    /** Faces are looked for in frames scaled down by this factor. */
    public static final int FACE_SCALE = 4;
    public static final int ERROR_NO_MODEL = -1;
    public static final int ERROR_NO_FACE = -1;

    private String mModelPath;

    /**
     * A null modelPath keeps the model of an earlier open. 0, or -1 without a model file.
     */
    @Override
    public int openRIFaceDetection(String modelPath, int mask) {
        return open(mask, () -> {
            String path = modelPath != null ? modelPath : mModelPath;
            if (path == null || !new File(path).exists()) {
                return ERROR_NO_MODEL;
            }
            mModelPath = path;
            return 0;
        });
    }

    @Override
    public void closeRIFaceDetection(int mask) {
        close(mask);
    }

    @Override
    public int getRIFacesInfo(long timestamp, FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos) {
        return getRIFacesInfo(timestamp, faceUFaceInfos, false);
    }

    @Override
    public int getRIFacesInfo(long timestamp, FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos, boolean onlyFullyDetected) {
        if (faceUFaceInfos != null) {
            for (FaceUBaseSurface.FaceUFaceInfo info : faceUFaceInfos) {
                if (info != null) {
                    info.mDetected = false;
                }
            }
        }
        return ERROR_NO_FACE;
    }

    @Override
    public int getRIFaceScale() {
        return FACE_SCALE;
    }

    @Override
    public boolean getFace(long timestamp, int faceIdx, PointF[] pois) {
        return false;
    }

    @Override
    public void onDetectingBufferAvailable(NodeUtils.GetDetectingBufferInterface getDetectingBuffer) {
    }

    @Override
    public void onDetectingBufferReset() {
    }

    @Override
    protected void unInit() {
        mModelPath = null;
        super.unInit();
    }
}
