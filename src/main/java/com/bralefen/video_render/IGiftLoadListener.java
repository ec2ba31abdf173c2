package com.bralefen.video_render;

/**
 * Whether a gift's animation files could be had, and in which folder.
 */
public interface IGiftLoadListener {
    void success(IGiftInfo giftInfo, String fileRoot);

    void fail(IGiftInfo giftInfo);
}
