/*
 * Parses a type-7 banner item with image, url and pos, plus a relateid taken from a nested feed
 * object, and parcels them after the BaseFeed part. The two Parcel constructors differ only in
 * whether they assign a type passed in; CREATOR uses the one that takes the type it reads first.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

public class BannerInfo extends BaseFeed{
    public String image;
    public String url;
    public String relateid;
    public int pos;
    public BannerInfo(){
        type = 7;
    }
    /**
     * Returns null for null input. Missing keys give empty strings and a pos of 0 through the opt
     * getters, and relateid stays null when there is no feed object.
     */
    public static BannerInfo fromJSON(JSONObject obj) {
        if (obj != null) {
            BannerInfo feed = new BannerInfo();
            feed.image = obj.optString("image");
            feed.url = obj.optString("url");
            feed.pos = obj.optInt("pos");
            JSONObject jsonObjectFeed = obj.optJSONObject("feed");
            if (jsonObjectFeed != null) {
                feed.relateid = jsonObjectFeed.optString("relateid");
            }
            return feed;
        } else {
            return null;
        }
    }

    /**
     * The order image, url, pos, relateid must match both Parcel constructors, with the pos int
     * between two strings.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeInt(pos);
        dest.writeString(relateid);
    }
    protected BannerInfo(Parcel in, int type) {
        super(in);
        this.type = type;
        image = in.readString();
        url = in.readString();
        pos = in.readInt();
        relateid = in.readString();
    }
    /**
     * Unlike the constructor above, this one assigns no type, and CREATOR does not call it.
     */
    protected BannerInfo(Parcel in) {
        super(in);
        image = in.readString();
        url = in.readString();
        pos = in.readInt();
        relateid = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Reads the type that BaseFeed.writeToParcel writes first, then the fields.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        public BannerInfo createFromParcel(Parcel source) {
            // readInt is evaluated as an argument before the constructor runs, so the type is
            // consumed ahead of super(in).
            return new BannerInfo(source, source.readInt());
        }

        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
