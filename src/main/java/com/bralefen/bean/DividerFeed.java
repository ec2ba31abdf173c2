/*
 * Builds a divider row with a name and title from JSON and moves it across a Parcel. The CREATOR
 * reads a leading int as the type before the constructor reads the BaseFeed part, the name and the
 * title.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;
import org.json.JSONObject;

/**
 * A divider line in a list, with its name or title.
 */
public class DividerFeed extends BaseFeed {
    public String name;
    public String title;

    public DividerFeed() {
        type = TYPE_DIVIDER;
    }

    public static DividerFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        DividerFeed feed = new DividerFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        // optString gives "" for a missing key, so neither field is null after fromJSON.
        name = json.optString("name");
        title = json.optString("title");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public DividerFeed(Parcel in, int type) {
        super(in);
        // The type comes from the CREATOR rather than the parcel read here, so the TYPE_DIVIDER
        // default of the no-arg constructor plays no part on this path.
        this.type = type;
        this.name = in.readString();
        this.title = in.readString();
    }

    public static final Creator<DividerFeed> CREATOR = new Creator<DividerFeed>() {
        @Override
        public DividerFeed createFromParcel(Parcel source) {
            return new DividerFeed(source, source.readInt());
        }

        @Override
        public DividerFeed[] newArray(int size) {
            return new DividerFeed[size];
        }
    };
}
