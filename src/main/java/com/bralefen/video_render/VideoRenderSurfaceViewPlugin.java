package com.bralefen.video_render;

/**
 * Settings of the render engine the app sets at start and from its server's config: the frame
 * rate (high 30, low 5, else 15) and the video cloud's schedule address (the test one in the test
 * environment; empty leaves the player's default).
 */
public class VideoRenderSurfaceViewPlugin {
    public static boolean IS_HIGH_FRAME = false;
    public static boolean IS_LOW_FRAME = false;
    public static String scheduleUrl = "";
    public static String scheduleUrlTest = "";
}
