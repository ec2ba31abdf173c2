package com.bralefen.video_render;

/**
 * How the showing of a gift animation goes.
 */
public interface IGiftShowListener {
    void onDownloadFailed(IGiftInfo giftInfo);

    void onShowStart();

    void onGiftBestTime();

    void onShowSuccessed();

    void onShowGiftError(IGiftInfo giftInfo);
}
