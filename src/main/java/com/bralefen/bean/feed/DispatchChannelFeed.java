/*
 * Builds a channel card from a list item's JSON and carries it as a parcel. The constructor fixes
 * the card's type, and parseFields fills the nested lives through BaseFeed.fromJSON and then reads
 * the card's own texts. writeToParcel and the parcel constructor keep these fields in the same
 * order, after the base's fields. CREATOR reads one int before anything else and passes it on as
 * the type.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A channel's card in a list: its lives (each for time_threshold seconds), name and titles.
 */
public class DispatchChannelFeed extends BaseFeed {
    public List<BaseFeed> topicFeeds = new ArrayList<>();
    public int time_threshold;
    public String name;
    public String title;
    public String subtitle;

    public DispatchChannelFeed() {
        type = TYPE_DISPATCH_CHANNEL;
    }

    public static DispatchChannelFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        DispatchChannelFeed feed = new DispatchChannelFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            // "topic_feeds" replaces the starting empty list only when it is an array, so
            // topicFeeds is not null after parsing. Entries for which BaseFeed.fromJSON returns
            // null are dropped: three entries with one failing leave two.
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
        // A missing key leaves time_threshold at 0 and the three texts as "".
        time_threshold = json.optInt("time_threshold");
        name = json.optString("name");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.topicFeeds);
        dest.writeInt(this.time_threshold);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }

    protected DispatchChannelFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        // writeTypedList stores no class names, so every element is rebuilt by the one creator
        // given here, BaseFeed.CREATOR.
        this.topicFeeds = in.createTypedArrayList(BaseFeed.CREATOR);
        this.time_threshold = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
    }

    public static final Creator<DispatchChannelFeed> CREATOR = new Creator<DispatchChannelFeed>() {
        @Override
        public DispatchChannelFeed createFromParcel(Parcel source) {
            // The leading int of the parcel is taken as the card's type before the base fields are
            // read.
            return new DispatchChannelFeed(source, source.readInt());
        }

        @Override
        public DispatchChannelFeed[] newArray(int size) {
            return new DispatchChannelFeed[size];
        }
    };

    /** applySourcesAndRanks stamps sources and ranks on this kind of feed. */
    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}
