/*
 * Models a post that forwards another. fromJSON runs the shared parseJSON, whose parseSubJSON hook
 * here reads the forwarded item under "origin" and keeps it only if it is a BaseFocusFeed.
 * getRealFeed, isForwardMultiImage and isForwardAndOriginDeleted answer from origin, so lists
 * treat the forward by what it carries. In the parcel, origin and the deleted flag follow the base
 * fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A forward of another post (origin), which the list shows in its place.
 */
public class ForwardFeed extends BaseFocusFeed {
    public BaseFocusFeed origin;
    public boolean origin_deleted;

    public ForwardFeed() {
        type = TYPE_FORWARD;
    }

    public static ForwardFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForwardFeed feed = new ForwardFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        BaseFeed originFeed = BaseFeed.fromJSON(feedObj.optJSONObject("origin"));
        // An origin that is missing, unparsable or not a BaseFocusFeed leaves origin null, and the
        // forward then counts as deleted.
        origin = originFeed instanceof BaseFocusFeed ? (BaseFocusFeed) originFeed : null;
        origin_deleted = feedObj.optBoolean("origin_deleted");
    }

    @Override
    public BaseFocusFeed getRealFeed() {
        return origin != null ? origin : this;
    }

    public String getOriginId() {
        return origin != null ? origin.relateid : null;
    }

    public boolean isOriginDeleted() {
        // This is true when the JSON says so or when no origin was parsed, so after a false answer
        // origin is not null.
        return origin_deleted || origin == null;
    }

    @Override
    public boolean isForwardAndOriginDeleted() {
        return isOriginDeleted();
    }

    @Override
    public boolean isForwardMultiImage() {
        // The result is true only for an ImageFeed origin with two or more pictures; one picture
        // or a null list gives false.
        return origin instanceof ImageFeed && ((ImageFeed) origin).images != null && ((ImageFeed) origin).images.size() > 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records origin's concrete class, so the read with the BaseFocusFeed
        // loader rebuilds the same subclass.
        dest.writeParcelable(this.origin, flags);
        dest.writeByte(this.origin_deleted ? (byte) 1 : (byte) 0);
    }

    protected ForwardFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        this.origin = in.readParcelable(BaseFocusFeed.class.getClassLoader());
        this.origin_deleted = in.readByte() != 0;
    }

    public static final Creator<ForwardFeed> CREATOR = new Creator<ForwardFeed>() {
        @Override
        public ForwardFeed createFromParcel(Parcel source) {
            return new ForwardFeed(source, source.readInt());
        }

        @Override
        public ForwardFeed[] newArray(int size) {
            return new ForwardFeed[size];
        }
    };
}
