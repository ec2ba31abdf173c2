/*
 * Builds a row of tags, typed TYPE_TAGS_BANNER, from JSON and carries it across Parcels. fromJSON
 * makes an empty feed and lets parseFields fill tags from the "tags" array. When parcelling, the
 * BaseFeed part is written first and the tag list after it. CREATOR reads one int before anything
 * else and passes it in as the type.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;
import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row of tags to search by.
 */
public class TagsBannerFeed extends BaseFeed {
    public List<TagBannerItem> tags;

    public TagsBannerFeed() {
        type = TYPE_TAGS_BANNER;
    }

    public static TagsBannerFeed fromJSON(JSONObject json) {
        if (json == null) {
            // A null object gives a null feed, so callers must check the result.
            return null;
        }
        TagsBannerFeed feed = new TagsBannerFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            JSONArray a = json.optJSONArray("tags");
            // Without a "tags" array the list stays null, and isValidTagsBannerFeed then answers
            // false for every count.
            if (a != null) {
                tags = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    // Each element is turned back into JSON text and decoded into a TagBannerItem;
                    // elements that decode to null are skipped, so the list can be shorter than
                    // the array.
                    TagBannerItem item = JSONUtils.fromJson(TagBannerItem.class, String.valueOf(a.optJSONObject(i)));
                    if (item != null) {
                        tags.add(item);
                    }
                }
            }
        }
    }

    /**
     * Whether the row has at least count tags to fill it.
     */
    public boolean isValidTagsBannerFeed(int count) {
        // For example, a row of 2 tags with count 3 gives false, and with count 2 it gives true.
        return tags != null && tags.size() >= count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.tags);
    }

    public TagsBannerFeed(Parcel in, int type) {
        super(in);
        // The type comes from the int that CREATOR read ahead of super(in), not from
        // TYPE_TAGS_BANNER, because the no-argument constructor is not run.
        this.type = type;
        // The list is read after the BaseFeed part, matching writeToParcel, which writes the super
        // part first.
        this.tags = in.createTypedArrayList(TagBannerItem.CREATOR);
    }

    public static final Creator<TagsBannerFeed> CREATOR = new Creator<TagsBannerFeed>() {
        @Override
        public TagsBannerFeed createFromParcel(Parcel source) {
            // This int is read before the constructor runs, so the parcel must hold it ahead of
            // whatever BaseFeed's constructor reads.
            return new TagsBannerFeed(source, source.readInt());
        }

        @Override
        public TagsBannerFeed[] newArray(int size) {
            return new TagsBannerFeed[size];
        }
    };
}
