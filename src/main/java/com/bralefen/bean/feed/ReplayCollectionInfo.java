/*
 * Builds the replay-collection item from JSON or from a Parcel. fromJSON hands the whole object
 * and its "feed" child to the inherited parseJSON, and parseSubJSON adds count and publishtime
 * from that child after the base fields. On the parcel path, CREATOR reads the type int first, and
 * the constructor then reads the base fields and these two in the order writeToParcel wrote them.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * An anchor's set of replays: how many, and when the last was published.
 */
public class ReplayCollectionInfo extends BaseFocusFeed {
    public int count;
    public long publishtime;

    public ReplayCollectionInfo() {
        type = TYPE_REPLAY_COLLECTION;
    }

    public static ReplayCollectionInfo fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReplayCollectionInfo feed = new ReplayCollectionInfo();
        // A missing "feed" passes null, and parseSubJSON then leaves count and publishtime at 0.
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        count = feedObj.optInt("count");
        publishtime = feedObj.optLong("publishtime");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        dest.writeLong(this.publishtime);
    }

    /**
     * CREATOR reads the type before this constructor runs, so the parcel must hold it ahead of the
     * base fields.
     */
    protected ReplayCollectionInfo(Parcel in, int type) {
        super(in, type);
        this.type = type;
        this.count = in.readInt();
        this.publishtime = in.readLong();
    }

    public static final Creator<ReplayCollectionInfo> CREATOR = new Creator<ReplayCollectionInfo>() {
        @Override
        public ReplayCollectionInfo createFromParcel(Parcel source) {
            return new ReplayCollectionInfo(source, source.readInt());
        }

        @Override
        public ReplayCollectionInfo[] newArray(int size) {
            return new ReplayCollectionInfo[size];
        }
    };
}
