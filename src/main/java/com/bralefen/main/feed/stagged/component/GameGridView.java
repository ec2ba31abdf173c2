package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;

/** The grid cell of the followed games' page: like FeedGridView, with the game's title in place of the author. */
public class GameGridView extends FeedGridView {

    public GameGridView(Context context) {
        super(context);
    }

    /** Feeds that are not focus feeds carry no cover, so they leave the cell as it was. */
    public void bindFeed(BaseFeed feed) {
        if (feed instanceof BaseFocusFeed) {
            bindFeed((BaseFocusFeed) feed, ShowConfig.DEFAULT);
        }
    }

    @Override
    protected com.bralefen.feed.stagged.FeedGridViewClass toGridData(BaseFocusFeed feed, CharSequence name, ShowConfig config) {
        CharSequence title = TextUtils.isEmpty(feed.title) ? name : feed.title;
        return super.toGridData(feed, title, config);
    }
}
