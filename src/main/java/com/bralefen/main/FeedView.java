package com.bralefen.main;

import com.bralefen.bean.feed.BaseFeed;

/**
 * A list cell that shows one feed (a live grid cell, a carousel, a staggered card).
 */
public interface FeedView {
    BaseFeed getBaseFeed();
}
