package com.bribenor.Node;

import android.content.Context;

import com.bribenor.SourceBaseSurface;

/**
 * The 3D face effect (FaceU 3D) surface: a scene of the 3D engine driven by the face mesh. The 3D
 * engine is not in this build, so init refuses and reports the error to its interface.
 */
public class FaceU3DBaseSurface extends SourceBaseSurface {
    public static final int ERROR_NO_ENGINE = -1;

    public interface FaceU3DBaseSurfaceInterface {
        Object getEGLContext();

        void openFaceDetection();

        /** The face mesh of the frame at timestamp, serialized; null when there is none. */
        byte[] getFaceInfo(long timestamp);

        void onError(int msg, String arg);
    }

    public int init(Context context, String sceneJson, int width, int height, FaceU3DBaseSurfaceInterface surfaceInterface) {
        setSurfaceSize(width, height);
        if (surfaceInterface != null) {
            surfaceInterface.onError(ERROR_NO_ENGINE, "no 3D engine");
        }
        return ERROR_NO_ENGINE;
    }
}
