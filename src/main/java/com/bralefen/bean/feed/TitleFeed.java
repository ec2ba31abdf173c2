package com.bralefen.bean.feed;

/**
 * A section title inside a list (e.g. "评论 12").
 */
public class TitleFeed extends BaseFeed {
    public String title;

    public TitleFeed() {
        type = TYPE_TITLE;
    }

    public TitleFeed(String title) {
        this();
        this.title = title;
    }
}
