package com.bribenor;

/**
 * A framebuffer in which faces are looked for. The face detector behind it (the face licence's) is
 * not in this build, so no face is found: getFaceInfo answers null.
 */
public class FaceDetectionBaseSurface extends FramebufferBaseSurface {

    /**
     * One detected face: 95 landmarks as normalized x, y pairs, whether the mouth is open (1), and
     * the head's pitch, yaw and roll.
     */
    public static class FaceInfo {
        public final float[] points = new float[190];
        public int isMouthOpen;
        public final float[] attrs_3D = new float[3];
    }

    private FaceInfo mFaceInfo;

    public FaceInfo getFaceInfo() {
        return mFaceInfo;
    }
}
