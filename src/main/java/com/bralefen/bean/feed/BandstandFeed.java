/*
 * Parses a type-38 feed item with an optional attr object and a feed_data list from JSON, and
 * parcels both after the BaseFeed part. fromJSON uses BandstandInfoBean's CREATOR to parse attr
 * and JSONUtils to turn the feed_data string into a list. CREATOR rebuilds an instance by reading
 * the type first and then calling the protected constructor.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BandstandFeed extends BaseFeed {
    public BandstandInfoBean attr;
    public List<BandstandFeedListItemBean> feed_data;

    public BandstandFeed() {
        type = 38;
    }

    public static BandstandFeed fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        BandstandFeed feed = new BandstandFeed();

        // getString throws a JSONException when feed_data is missing. The exception is caught, so
        // the feed is still returned with whatever attr was already set.
        try {
            JSONObject attrObj = obj.optJSONObject("attr");
            if (attrObj != null) {
                feed.attr = BandstandInfoBean.CREATOR.parseFromJson(attrObj);
            }


            // An empty feed_data string leaves feed_data null rather than an empty list.
            String jsonStr = obj.getString("feed_data");
            if (!jsonStr.isEmpty()) {
                feed.feed_data = JSONUtils.parseList(BandstandFeedListItemBean[].class, jsonStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feed;
    }

    /**
     * Reads attr and then the list, the same order as the tail of writeToParcel; it does not touch
     * the BaseFeed fields.
     */
    public void readFromParcel(Parcel parcel) {
        attr = parcel.readParcelable(BandstandInfoBean.class.getClassLoader());
        feed_data = parcel.createTypedArrayList(BandstandFeedListItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // attr is written with writeParcelable, and the list with writeTypedList, which is read
        // back through the item CREATOR.
        dest.writeParcelable(this.attr, flags);
        dest.writeTypedList(this.feed_data);
    }

    protected BandstandFeed(Parcel in) {
        super(in);
        this.attr = in.readParcelable(BandstandInfoBean.class.getClassLoader());
        this.feed_data = in.createTypedArrayList(BandstandFeedListItemBean.CREATOR);
    }

    public static final Creator<BandstandFeed> CREATOR = new Creator<BandstandFeed>() {
        @Override
        public BandstandFeed createFromParcel(Parcel source) {
            // The type that BaseFeed.writeToParcel writes first comes before the fields.
            int type = source.readInt();
            // The Parcel constructor does not run the no-argument constructor, so type 38 is not
            // set there; the int read first is assigned instead.
            BandstandFeed feed = new BandstandFeed(source);
            feed.type = type;
            return feed;
        }

        @Override
        public BandstandFeed[] newArray(int size) {
            return new BandstandFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
