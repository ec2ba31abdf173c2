package com.bralefen.effvideo;

/**
 * The sizes of the local video features: a recorded video's default frame (portrait 720x1280),
 * used when the recorder gives none, and the side of the square cover saved for it.
 */
public class LocalVideoManagerLite {
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private static final int COVER_SIZE = 720;

    private LocalVideoManagerLite() {
    }

    public static int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public static int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    public static int getCoverSize() {
        return COVER_SIZE;
    }
}
