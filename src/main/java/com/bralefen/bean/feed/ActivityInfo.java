/*
 * Builds an activity feed item with a title, a background and a url from either of two JSON
 * layouts, and parcels them after the BaseFeed part. The default constructor sets type 6.
 * fromJSONToSubFeed reuses fromJSON, then replaces background and url with the image and schema
 * keys and sets type 40.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

public class ActivityInfo extends BaseFeed {
    public static final int TYPE_SUBFEED_ACTIVITY_FEED = 40;
    public String title;
    public String background;
    public String url;

    public ActivityInfo() {
        type = 6;
    }

    /**
     * Returns null for a null object. Missing keys become empty strings, because optString falls
     * back to an empty string.
     */
    public static ActivityInfo fromJSON(JSONObject object) {
        if (object == null)
            return null;
        ActivityInfo feed = new ActivityInfo();
        feed.title = object.optString("title");
        feed.background = object.optString("background");
        feed.url = object.optString("url");

        return feed;
    }

    /**
     * With a null object, fromJSON returns null, both guards are skipped and null is returned.
     * Otherwise title still comes from the title key, while the background and url set by fromJSON
     * are overwritten.
     */
    public static ActivityInfo fromJSONToSubFeed(JSONObject object) {
        ActivityInfo activityFeed = ActivityInfo.fromJSON(object);
        if (object != null) {
            activityFeed.background = object.optString("image");
            activityFeed.url = object.optString("schema");
        }
        if (activityFeed != null) {
            activityFeed.type = TYPE_SUBFEED_ACTIVITY_FEED;
        }
        return activityFeed;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(background);
        dest.writeString(url);
    }

    /**
     * The type arrives as a separate argument because CREATOR reads that leading int first; title,
     * background and url are then read in writeToParcel order.
     */
    protected ActivityInfo(Parcel in, int type) {
        super(in);
        this.type = type;
        this.title = in.readString();
        this.background = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityInfo> CREATOR = new Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            // source.readInt() runs as an argument before the constructor body, so the type int is
            // consumed before super(in) reads the rest.
            return new ActivityInfo(source, source.readInt());

        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };

}
