/*
 * Parses a feed item with an optional attr object and a list of BandstandItemLiveFeed entries from
 * JSON, and parcels both after the BaseFeed part. Unlike its sibling feeds, its no-argument
 * constructor sets no type, and it overrides filterLiveFeed to return true. Neither JSON parsing
 * nor parcelling touches lastFMListPosition.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandstandListLiveFeed extends BaseFeed {
    public BandstandInfoBean attr;
    public List<BandstandItemLiveFeed> feed_data;

    /**
     * Starts at 0 and is never written to or read from the parcel, so a rebuilt instance always
     * has 0 here.
     */
    public int lastFMListPosition = 0;

    public BandstandListLiveFeed() {
    }

    public static BandstandListLiveFeed fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        BandstandListLiveFeed feed = new BandstandListLiveFeed();
        JSONObject attrObj = obj.optJSONObject("attr");
        if (attrObj != null) {
            feed.attr = BandstandInfoBean.CREATOR.parseFromJson(attrObj);
        }
        // A missing or empty array leaves feed_data null. A non-empty array gives a list that may
        // end up empty, because entries that are not objects are skipped. For example, an array of
        // an object, the number 5 and another object yields at most two items.
        JSONArray jsonArr = obj.optJSONArray("feed_data");
        if (jsonArr != null && jsonArr.length() > 0) {
            feed.feed_data = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject listFM = jsonArr.optJSONObject(i);
                if (listFM != null) {
                    // The parser result is checked with instanceof, so a null or differently typed
                    // result is dropped rather than added.
                    Object obj1 = BandstandItemLiveFeed.CREATOR.parseFromJson(listFM);
                    if (obj1 instanceof BandstandItemLiveFeed) {
                        feed.feed_data.add((BandstandItemLiveFeed) obj1);
                    }
                }

            }
        }

        return feed;
    }

    public void readFromParcel(Parcel parcel) {
        attr = parcel.readParcelable(BandstandInfoBean.class.getClassLoader());
        feed_data = parcel.createTypedArrayList(BandstandItemLiveFeed.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attr, flags);
        dest.writeTypedList(this.feed_data);
    }

    /**
     * super(in) must consume the BaseFeed part first, so that attr and the list line up with
     * writeToParcel.
     */
    protected BandstandListLiveFeed(Parcel in) {
        super(in);
        this.attr = in.readParcelable(BandstandInfoBean.class.getClassLoader());
        this.feed_data = in.createTypedArrayList(BandstandItemLiveFeed.CREATOR);
    }

    public static final Creator<BandstandListLiveFeed> CREATOR = new Creator<BandstandListLiveFeed>() {
        @Override
        public BandstandListLiveFeed createFromParcel(Parcel source) {
            // The type that BaseFeed.writeToParcel writes first comes before the fields.
            int type = source.readInt();
            // The Parcel constructor does not set type, so the int read first is assigned after
            // construction.
            BandstandListLiveFeed feed = new BandstandListLiveFeed(source);
            feed.type = type;
            return feed;
        }

        @Override
        public BandstandListLiveFeed[] newArray(int size) {
            return new BandstandListLiveFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true for every instance, without checking any of its data.
     */
    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}
