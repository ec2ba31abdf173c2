package com.bralefen.video_render;

/**
 * A gift as the renderer sees it: what kind of animation it has, its scripts, its files and when
 * to take its screenshot.
 */
public interface IGiftInfo {
    boolean isPngGift();

    boolean isDoodleGift();

    boolean isInteractiveGift();

    String generateDoodleScript(String scripts);

    String generateInteractiveScript(String scripts);

    /**
     * Gets the gift's animation files; the listener hears where they are.
     */
    void loadPng(IGiftLoadListener listener);

    /**
     * Milliseconds after the start when the screenshot is taken.
     */
    long getScreenShottime();
}
