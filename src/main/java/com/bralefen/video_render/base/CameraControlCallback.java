package com.bralefen.video_render.base;

/**
 * What the camera tells its screen: the preview size, which side is used, and the flash.
 */
public interface CameraControlCallback {
    void onPreviewSize(int width, int height);

    void onFrontCamera(boolean isFront);

    void onFlashSupported(boolean supported);

    void onFlashOpen(boolean opened);
}
