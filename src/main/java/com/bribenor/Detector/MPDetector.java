package com.bribenor.Detector;

import android.content.Context;

import com.bribenor.BaseGLRenderer;
import com.bribenor.Node.*;
import com.zalnenix.MPUtils;

import java.io.File;

/**
 * The MediaPipe detectors of a pipeline, fed with its frames on the rendering thread: the face
 * mesh and the hands. Their graphs (MediaPipe's models and calculators) are not in this build, so
 * they open on an existing model but never find a face or a hand: no landmarks, and gesture "0"
 * (no hand).
 */
public class MPDetector extends BaseGPUDetector {
    public static final String GESTURE_NONE = "0";

    private final MPUtils.LandmarksInterface mNoLandmarks = new MPUtils.LandmarksInterface() {
        @Override
        public int getLandmarksSize() {
            return 0;
        }

        @Override
        public int getLandmarks(long timestamp, float[] landmarks, float[] matrix, MPUtils.MPWapper refine, int flags) {
            return 0;
        }
    };

    private final DetectorUtils.MPFaceMeshDetectorInterface mFaceMesh = new DetectorUtils.MPFaceMeshDetectorInterface() {
        @Override
        public int openMPFaceMesh(String modelPath, boolean faceLimit, int mask) {
            return modelPath != null && new File(modelPath).exists() ? open(mask, () -> 0) : -1;
        }

        @Override
        public void closeMPFaceMesh(int mask) {
            close(mask);
        }

        @Override
        public MPUtils.LandmarksInterface getMPFaceMeshLandmarksInterface() {
            return mNoLandmarks;
        }
    };

    private final DetectorUtils.MPHandsDetectorInterface mHands = new DetectorUtils.MPHandsDetectorInterface() {
        @Override
        public int openMPHands(String modelPath, int handLimit) {
            return modelPath != null && new File(modelPath).exists() ? open(DetectorUtils.MP_HANDS_MASK_GESTURE, () -> 0) : -1;
        }

        @Override
        public void closeMPHands(int mask) {
            close(mask);
        }

        @Override
        public String getMPGesture(boolean handMirror) {
            return GESTURE_NONE;
        }

        @Override
        public MPUtils.LandmarksInterface getMPHandsLandmarksInterface() {
            return mNoLandmarks;
        }
    };

    public MPDetector(Context context, BaseGLRenderer renderer) {
        super(context, renderer);
    }

    public DetectorUtils.MPFaceMeshDetectorInterface getMPFaceMeshDetectorInterface() {
        return mFaceMesh;
    }

    public DetectorUtils.MPHandsDetectorInterface getMPHandsDetectorInterface() {
        return mHands;
    }

    @Override
    public void onDetectingTextureAvailable(Framebuffers.Framebuffer framebuffer) {
    }

    @Override
    public void onDetectingTextureReset() {
    }
}
