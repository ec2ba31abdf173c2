/*
 * Keeps only the type number of an item that no other class takes. fromJSON reads nothing from the
 * JSON, and the parcel carries just the base fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * An item of a type this version does not know; lists skip it.
 */
public class UnKnwonFeed extends BaseFeed {

    public UnKnwonFeed() {
        type = TYPE_UNKNWON;
    }

    public static UnKnwonFeed fromJSON(JSONObject json, int type) {
        UnKnwonFeed feed = new UnKnwonFeed();
        // The given type replaces the TYPE_UNKNWON the constructor set, so the item keeps the
        // caller's number.
        feed.type = type;
        return feed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected UnKnwonFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static final Creator<UnKnwonFeed> CREATOR = new Creator<UnKnwonFeed>() {
        @Override
        public UnKnwonFeed createFromParcel(Parcel source) {
            return new UnKnwonFeed(source, source.readInt());
        }

        @Override
        public UnKnwonFeed[] newArray(int size) {
            return new UnKnwonFeed[size];
        }
    };
}
