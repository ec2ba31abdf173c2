package com.bralefen.editvideo.sdk;

/**
 * Process-wide setup of the media processing the render and edit code share, done once. Its
 * processing is in this build's Java code, so there is no native library to load: it records that
 * the setup ran.
 */
public class BaseProc {
    private static volatile boolean sInitialized;

    public static synchronized void initialize() {
        sInitialized = true;
    }

    public static void init() {
        initialize();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
