package com.bralefen.video_render.base;

/**
 * Beauty protection blurs the picture while no face is seen: when the blur starts and stops.
 */
public interface BeautyProtectCallback {
    void onBlurStarted();

    void onBlurStoped();
}
