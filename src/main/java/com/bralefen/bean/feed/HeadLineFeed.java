package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A headline: a text post pinned over a list.
 */
public class HeadLineFeed extends BaseFocusFeed {

    public HeadLineFeed() {
        type = TYPE_HEADLINE;
    }

    public static HeadLineFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        HeadLineFeed feed = new HeadLineFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    protected HeadLineFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
    }

    public static final Creator<HeadLineFeed> CREATOR = new Creator<HeadLineFeed>() {
        @Override
        public HeadLineFeed createFromParcel(Parcel source) {
            return new HeadLineFeed(source, source.readInt());
        }

        @Override
        public HeadLineFeed[] newArray(int size) {
            return new HeadLineFeed[size];
        }
    };
}
