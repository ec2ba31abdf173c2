package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A feed item that has an author: a live, a video, a picture post, a text post, a vote, ...
 * In the list JSON an item is {"type": n, "feed": {...}, "author": {...}}: parseJSON reads the author
 * and the fields all such items share, then hands both objects to parseSubJSON for the subclass.
 */
public abstract class BaseFocusFeed extends BaseFeed {
    public AuchorBean author;
    public String title;
    public String image;
    public int width;
    public int height;
    public String ss_width;
    public String ss_height;
    public long praises;
    public long replies;
    public long reposts;
    public long watches;
    public long current_heat;
    /** The room's highest heat, its audience and the party room's cover; a live feed fills them. */
    public long highest_heat;
    public int watching;
    public String pr_cover;
    public boolean favorited;
    public boolean collected;
    public List<String> labels;
    /** "id-name" entries of the users the text mentions. */
    public List<String> mentions;
    public String gift_wall;
    public String rtop;
    public String corner_full;
    public String corner_small;
    public String location;
    public String locationText;
    public double distance;
    public String reason;
    /** Set by a nearby list when the user's location is known, so the item shows its distance. */
    public boolean showDistance;

    public BaseFocusFeed() {
    }

    protected BaseFocusFeed(Parcel in, int type) {
        this(in);
        this.type = type;
    }

    /**
     * Reads the author from json and the shared fields from feedObj, then the subclass's own.
     */
    public void parseJSON(JSONObject json, JSONObject feedObj) {
        if (json != null) {
            JSONObject authorObj = json.optJSONObject("author");
            if (authorObj != null) {
                author = JSONUtils.fromJson(AuchorBean.class, authorObj.toString());
            }
            if (json.has("type")) {
                type = json.optInt("type");
            }
        }
        if (feedObj != null) {
            relateid = feedObj.optString("relateid");
            tjdot = feedObj.optString("tjdot");
            title = feedObj.optString("title");
            image = feedObj.optString("image");
            width = feedObj.optInt("width");
            height = feedObj.optInt("height");
            ss_width = feedObj.optString("ss_width");
            ss_height = feedObj.optString("ss_height");
            praises = feedObj.optLong("praises");
            replies = feedObj.optLong("replies");
            reposts = feedObj.optLong("reposts");
            watches = feedObj.optLong("watches");
            current_heat = feedObj.optLong("current_heat");
            favorited = feedObj.optBoolean("favorited");
            collected = feedObj.optBoolean("collected");
            labels = readStrings(feedObj.optJSONArray("labels"));
            mentions = readStrings(feedObj.optJSONArray("mentions"));
            gift_wall = feedObj.optString("gift_wall");
            rtop = feedObj.optString("rtop");
            corner_full = feedObj.optString("corner_full");
            corner_small = feedObj.optString("corner_small");
            location = feedObj.optString("location");
            locationText = feedObj.optString("location_text", location);
            distance = feedObj.optDouble("distance", 0);
            reason = feedObj.optString("reason");
        }
        parseSubJSON(json, feedObj);
    }

    /**
     * The subclass's own fields; nothing by default.
     */
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObject) {
    }

    protected static List<String> readStrings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String s = array.optString(i);
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    @Override
    public String getAuthorId() {
        return author != null ? author.uid : null;
    }

    /**
     * Whether uid is this item's author.
     */
    public boolean isHis(String uid) {
        return !TextUtils.isEmpty(uid) && author != null && TextUtils.equals(uid, author.uid);
    }

    public boolean hasLocation() {
        return !TextUtils.isEmpty(location);
    }

    /**
     * The item the feed shows: itself, or for a forward the forwarded one.
     */
    public BaseFocusFeed getRealFeed() {
        return this;
    }

    public int getRealType() {
        BaseFocusFeed real = getRealFeed();
        return real != null ? real.type : type;
    }

    public boolean isForwardMultiImage() {
        return false;
    }

    public boolean isForwardAndOriginDeleted() {
        return false;
    }

    /**
     * Parses the "data" of a single-feed response into the item it describes; null when that is
     * not an item with an author.
     */
    public static class FocusFeedParser implements IParser<BaseFocusFeed> {
        @Override
        public BaseFocusFeed parse(JSONObject jsonObject) {
            BaseFeed feed = BaseFeed.fromJSON(jsonObject);
            return feed instanceof BaseFocusFeed ? (BaseFocusFeed) feed : null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.ss_width);
        dest.writeString(this.ss_height);
        dest.writeLong(this.praises);
        dest.writeLong(this.replies);
        dest.writeLong(this.reposts);
        dest.writeLong(this.watches);
        dest.writeLong(this.current_heat);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.labels);
        dest.writeStringList(this.mentions);
        dest.writeString(this.gift_wall);
        dest.writeString(this.rtop);
        dest.writeString(this.corner_full);
        dest.writeString(this.corner_small);
        dest.writeString(this.location);
        dest.writeString(this.locationText);
        dest.writeDouble(this.distance);
        dest.writeString(this.reason);
    }

    protected BaseFocusFeed(Parcel in) {
        super(in);
        this.author = in.readParcelable(AuchorBean.class.getClassLoader());
        this.title = in.readString();
        this.image = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.ss_width = in.readString();
        this.ss_height = in.readString();
        this.praises = in.readLong();
        this.replies = in.readLong();
        this.reposts = in.readLong();
        this.watches = in.readLong();
        this.current_heat = in.readLong();
        this.favorited = in.readByte() != 0;
        this.collected = in.readByte() != 0;
        this.labels = in.createStringArrayList();
        this.mentions = in.createStringArrayList();
        this.gift_wall = in.readString();
        this.rtop = in.readString();
        this.corner_full = in.readString();
        this.corner_small = in.readString();
        this.location = in.readString();
        this.locationText = in.readString();
        this.distance = in.readDouble();
        this.reason = in.readString();
    }

}
