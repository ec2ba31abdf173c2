package com.bralefen.main.feed;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.feeds.FeedsAdapterUtils;

/** The view types of the feed lists: which card a feed is shown with. */
public class FeedAdapter {

    public static int getFeedViewType(BaseFeed feed) {
        return FeedsAdapterUtils.resolveViewType(feed);
    }
}
