package com.zalnenix;

/**
 * The EGL side of MediaPipe's graphs on a renderer's work thread: the renderer makes one from the EGL context of
 * that thread, which the graphs share.
 */
public class MPEGLManager {
    private final Object mShareContext;

    public MPEGLManager(Object shareContext) {
        mShareContext = shareContext;
    }
}
