package com.bralefen.h5plugin;

import android.webkit.WebView;

import com.bralefen.h5plugin.bean.PlayVideoData;

/**
 * What a room's web page asks of the screen that shows it, through the room's plug-in: play a video over the room
 * (answering on the page's callback) and look again at the hot-word bar once the page registers for view changes.
 * Screens override what they support.
 */
public interface H5Listener {
    /** The page's playVideo call; by default handed to onPlayVideo. */
    default void playVideo(WebView view, String callback, PlayVideoData data) {
        onPlayVideo(view, callback, data);
    }

    default void onPlayVideo(WebView view, String callback, PlayVideoData data) {
    }

    /** The page registered for visibility changes: the screen reports the hot-word bar's state again. */
    default void refreshHotWordState() {
    }

    default void onStop() {
    }
}
