package com.bralefen.video_render.gift;

import com.bralefen.info.H5PlayVideoInfo;

/**
 * The end of a video a page asked to play, or its error.
 */
public interface IH5PlayStateListener {
    void onPlayComplete(H5PlayVideoInfo info);

    void onPlayError(H5PlayVideoInfo info, int errorCode);
}
