package com.bralefen.virtualimage.view;

/**
 * Told when a virtual image view's drawing surface gets its size, in pixels.
 */
public interface OnSurfaceChangeListener {
    void onSurfaceChanged(int width, int height);
}
