package com.bralefen.bean;

import android.text.TextUtils;

/**
 * Posted when a post's praise or reply count changed on its detail page.
 */
public class FeedUpdateInfo {
    public String relateid;
    public long praises;
    public long replies;

    public FeedUpdateInfo() {
    }

    public FeedUpdateInfo(String relateid, long praises, long replies) {
        this.relateid = relateid;
        this.praises = praises;
        this.replies = replies;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(relateid);
    }
}
