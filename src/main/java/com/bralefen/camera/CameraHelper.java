package com.bralefen.camera;

import android.hardware.Camera;

/**
 * Facts about the device's cameras.
 */
public class CameraHelper {

    /**
     * Whether one of the device's cameras faces the user.
     */
    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
