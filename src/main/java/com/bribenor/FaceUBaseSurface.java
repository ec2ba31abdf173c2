package com.bribenor;

import android.graphics.PointF;

/**
 * The 2D face sticker (FaceU) surface: plays a sticker package over the faces its listener reports.
 * The sticker engine runs only under FaceUnity's licence (the authpack), which this build does not
 * hold: init refuses with {@link #ERROR_LICENCE} and reports the failed state to its listener.
 */
public class FaceUBaseSurface extends SourceBaseSurface {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_LICENCE = -2;

    public interface FaceUBaseSurfaceListener {
        /**
         * Filled by the listener for the frame at timestamp: the number of faces, below 0 when
         * none were detected.
         */
        int onGetFaceInfo(FaceUFaceInfo[] infos, long timestamp);

        String onGetFaceUInstructions(String instructions);

        void onFaceUStateChanged(FaceUBaseSurface surface, int state, int lastError);
    }

    /**
     * One face: 95 landmarks in a detection frame of mFaceDetWidth x mFaceDetHeight, and its pose.
     */
    public static class FaceUFaceInfo {
        public static final int POINT_COUNT = 95;
        public final PointF[] mFacePoints = new PointF[POINT_COUNT];
        public int mFaceDetWidth;
        public int mFaceDetHeight;
        public boolean mFrontCamera;
        public boolean mDetected;
        public boolean mOpenMouth;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyebrowUp;
        public boolean isEyeBlink;
        public float mAngleX;
        public float mAngleY;
        public float mAngleZ;

        public FaceUFaceInfo() {
            for (int i = 0; i < POINT_COUNT; i++) {
                mFacePoints[i] = new PointF();
            }
        }
    }

    private FaceUBaseSurfaceListener mListener;
    private int mState = STATE_IDLE;

    /**
     * workPath is the sticker package; type how it is shown. Answers 0, or below 0 on refusal.
     */
    public int init(String workPath, int type, FaceUBaseSurfaceListener listener, boolean faceDetect,
                    boolean handDetect, boolean defaultFaceInfo) {
        mListener = listener;
        int error = workPath == null || workPath.isEmpty() ? ERROR_PARAM : ERROR_LICENCE;
        mState = STATE_ERROR;
        if (listener != null) {
            listener.onFaceUStateChanged(this, mState, error);
        }
        return error;
    }

    public int getState() {
        return mState;
    }

    public FaceUBaseSurfaceListener getListener() {
        return mListener;
    }

    @Override
    public void release() {
        super.release();
        mListener = null;
        mState = STATE_IDLE;
    }
}
