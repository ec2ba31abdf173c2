/*
 * Holds the channel's top carousel. parseFields reads a list of mixed feeds through
 * BaseFeed.fromJSON, plus the timing, the title and the background. The Parcel path writes and
 * reads the same four fields after the base ones, and the items go as a typed list that is read
 * back with BaseFeed.CREATOR.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The carousel at the top of a channel: the lives it turns through (each for time_threshold
 * seconds), its title and the picture under it.
 */
public class TopCarouselFeed extends BaseFeed {
    public List<BaseFeed> topicFeeds = new ArrayList<>();
    public int time_threshold;
    public String title;
    public String topic_feeds_bottom_bg;

    public TopCarouselFeed() {
        type = TYPE_CAROUSEL_FEED;
    }

    public static TopCarouselFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TopCarouselFeed feed = new TopCarouselFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            // Entries that are not objects, or that BaseFeed.fromJSON turns into null, are left
            // out. With no array, the empty list the field starts with is kept.
            JSONArray a = json.optJSONArray("topic_feeds");
            if (a != null) {
                topicFeeds = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    BaseFeed item = BaseFeed.fromJSON(a.optJSONObject(i));
                    if (item != null) {
                        topicFeeds.add(item);
                    }
                }
            }
        }
        // An absent key gives 0 seconds, and the two strings become "" rather than null.
        time_threshold = json.optInt("time_threshold");
        title = json.optString("title");
        topic_feeds_bottom_bg = json.optString("topic_feeds_bottom_bg");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.topicFeeds);
        dest.writeInt(this.time_threshold);
        dest.writeString(this.title);
        dest.writeString(this.topic_feeds_bottom_bg);
    }

    protected TopCarouselFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        // The list's place and its element creator must match writeTypedList above. The base
        // fields come first because writeToParcel calls super before its own writes.
        this.topicFeeds = in.createTypedArrayList(BaseFeed.CREATOR);
        this.time_threshold = in.readInt();
        this.title = in.readString();
        this.topic_feeds_bottom_bg = in.readString();
    }

    public static final Creator<TopCarouselFeed> CREATOR = new Creator<TopCarouselFeed>() {
        @Override
        public TopCarouselFeed createFromParcel(Parcel source) {
            return new TopCarouselFeed(source, source.readInt());
        }

        @Override
        public TopCarouselFeed[] newArray(int size) {
            return new TopCarouselFeed[size];
        }
    };

    /** applySourcesAndRanks stamps sources and ranks on this kind of feed. */
    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}
