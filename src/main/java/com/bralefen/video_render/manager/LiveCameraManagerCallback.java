package com.bralefen.video_render.manager;

/**
 * What the camera manager reports to the camera render.
 */
public interface LiveCameraManagerCallback {
    void onOpenCameraSuccess();

    void onOpenCameraError();

    void onCloseCameraSuccess();

    void onSwitchCameraClose();

    void onCameraFaceFront(boolean isFront);

    /**
     * surfaceTextureType is the preview's orientation in degrees.
     */
    void onCameraPreviewSize(int previewWidth, int previewHeight, int surfaceTextureType, int rotate);

    void onRotate(int rotate);

    void onFlashOpen(boolean isOpened);

    /**
     * A preview frame (NV21); answers the buffer the camera may fill next.
     */
    byte[] onCapYuv2(byte[] input, int width, int height, long timestamp);
}
