// Stand-in for MediaTools' FUFaceDetector, the FaceUnity face tracker. The tracker runs only with a
// licence key (authpack) that FaceUnity issues; this stand-in has no licence check to pass, so init
// always refuses (ERROR_LICENCE) and no face is ever tracked.
package com.mediatools.fu;

import android.content.Context;

public class FUFaceDetector {
    private static final int ERROR_LICENCE = -2;
    private static final int ERROR_NOT_INITED = -1;

    public int init(Context context, int width, int height, boolean video, boolean frontCamera, String modelPath, byte[] authpack) {
        return ERROR_LICENCE;
    }

    /** The number of faces found in the frame. */
    public int trackFace(byte[] image, int width, int height, int orientation, boolean frontCamera) {
        return 0;
    }

    public int getFaceInfo(FUFaceInfo info) {
        if (info != null) {
            info.reset();
        }
        return ERROR_NOT_INITED;
    }

    public void release() {
    }
}
