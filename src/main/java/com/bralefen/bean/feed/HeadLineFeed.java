/*
 * Parses a headline item and carries it as a parcel. fromJSON hands the item and its "feed" object
 * to the shared parseJSON, which reads the common fields and then calls parseSubJSON, where the
 * lines are built. Two HeadLine objects are equal when both title and image match. The parcel
 * holds the line count followed by each title and image pair, read back in that order.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A headline: a text post pinned over a list. data holds its lines (the feed's "data" array), which
 * the headline view shows one after another.
 */
public class HeadLineFeed extends BaseFocusFeed {

    public List<HeadLine> data = new ArrayList<>();

    /** One line of a headline: its text and the picture shown before it (may be empty). */
    public static class HeadLine {
        public String title;
        public String image;

        public HeadLine(String title, String image) {
            this.title = title;
            this.image = image;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof HeadLine)) {
                return false;
            }
            HeadLine other = (HeadLine) o;
            return java.util.Objects.equals(title, other.title) && java.util.Objects.equals(image, other.image);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(title, image);
        }
    }

    public List<HeadLine> getData() {
        return data;
    }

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

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        // Lines without text are skipped.
        data = new ArrayList<>();
        JSONArray lines = feedObj.optJSONArray("data");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line != null && !line.optString("title").isEmpty()) {
                // optString gives "" for a missing image, so a line without a picture stores ""
                // rather than null.
                data.add(new HeadLine(line.optString("title"), line.optString("image")));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count comes first so the reader knows how many pairs follow: two lines write 2 and
        // then four strings.
        dest.writeInt(data.size());
        for (HeadLine line : data) {
            dest.writeString(line.title);
            dest.writeString(line.image);
        }
    }

    protected HeadLineFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        int n = in.readInt();
        // This appends to the list made by the field initializer, which runs before this
        // constructor body.
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so the first string read becomes the title
            // and the second the image, matching the write order.
            data.add(new HeadLine(in.readString(), in.readString()));
        }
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
