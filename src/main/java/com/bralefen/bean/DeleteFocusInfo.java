package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * Posted when a post was deleted, so the lists showing it drop it.
 */
public class DeleteFocusInfo {
    public BaseFocusFeed feed;

    public DeleteFocusInfo() {
    }

    public DeleteFocusInfo(BaseFocusFeed feed) {
        this.feed = feed;
    }

    public BaseFocusFeed getFeed() {
        return feed;
    }
}
