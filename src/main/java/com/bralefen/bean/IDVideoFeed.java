/*
 * Builds a video feed item of the id-video type, either from a server JSON object or from a
 * Parcel, leaving field parsing to the base feed class.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFocusFeed;
import org.json.JSONObject;

/**
 * A video known by its id only: the list opens it by relateid.
 */
public class IDVideoFeed extends BaseFocusFeed {

    public IDVideoFeed() {
        type = TYPE_ID_VIDEO;
    }

    public static IDVideoFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        IDVideoFeed feed = new IDVideoFeed();
        // parseJSON gets both the whole object and its "feed" child, which is null when that key
        // is missing or is not an object.
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    public IDVideoFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
    }

    public static final Creator<IDVideoFeed> CREATOR = new Creator<IDVideoFeed>() {
        @Override
        public IDVideoFeed createFromParcel(Parcel source) {
            // The parcel's first int is read as the type before the super constructor reads the
            // rest.
            return new IDVideoFeed(source, source.readInt());
        }

        @Override
        public IDVideoFeed[] newArray(int size) {
            return new IDVideoFeed[size];
        }
    };
}
