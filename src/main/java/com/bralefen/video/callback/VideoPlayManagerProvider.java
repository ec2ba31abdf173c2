package com.bralefen.video.callback;

/** The holder of the page whose video plays (the detail pager hands out its page). */
public interface VideoPlayManagerProvider {
    VideoPlayManager getVideoPlayManager();
}
