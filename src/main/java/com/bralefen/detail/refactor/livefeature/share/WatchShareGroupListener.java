package com.bralefen.detail.refactor.livefeature.share;

import com.bralefen.bean.feed.LiveFeed;

/**
 * What the watched room's share panel asks its room: the room's feed (what is shared), whether
 * the video is watched in landscape, and to take a screenshot for sharing when that is chosen.
 */
public interface WatchShareGroupListener {
    LiveFeed getLiveFeed();

    boolean isWatchLand();

    void onScreenShot();
}
