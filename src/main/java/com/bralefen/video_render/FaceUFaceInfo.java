package com.bralefen.video_render;

import android.graphics.PointF;

/**
 * A face found in the camera picture for the face games: 95 landmarks in a detection frame of
 * mFaceDetWidth x mFaceDetHeight, and the actions seen on it.
 */
public class FaceUFaceInfo {
    public static final int POINT_COUNT = 95;

    public static class FaceAction {
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
        public boolean isHeadLR;
        public boolean isHeadUD;
    }

    public final PointF[] mFacePoints = new PointF[POINT_COUNT];
    public int mFaceDetWidth;
    public int mFaceDetHeight;
    public FaceAction faceAction = new FaceAction();

    public FaceUFaceInfo() {
        for (int i = 0; i < POINT_COUNT; i++) {
            mFacePoints[i] = new PointF();
        }
    }
}
