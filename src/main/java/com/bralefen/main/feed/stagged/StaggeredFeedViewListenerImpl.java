package com.bralefen.main.feed.stagged;

import android.content.Context;
import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Opens a feed tapped in a staggered list: a live feed's room, any other feed's video page; tag
 * names the list and from where it was opened from.
 */
public class StaggeredFeedViewListenerImpl {
    protected final Context context;
    protected final String tag;
    protected final String from;

    public StaggeredFeedViewListenerImpl(Context context, String tag, String from) {
        this.context = context;
        this.tag = tag;
        this.from = from;
    }

    public void onFeedClick(View view, BaseFocusFeed feed) {
        ActivityJumpUtils.jumpFocuse(feed, context, from, tag, -1, tag);
    }
}
