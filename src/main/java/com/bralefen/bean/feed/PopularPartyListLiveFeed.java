package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A row of popular party rooms on the audio channel: its title, background and rank (attr) and its rooms, paged in a grid.
 */
public class PopularPartyListLiveFeed extends BaseFeed {
    public PalRoomInfoBean attr = new PalRoomInfoBean();
    public ArrayList<PopularPartyItemLiveFeed> feed_data = new ArrayList<>();

    /**
     * The page the row's pager was last on; not parcelled.
     */
    public int lastPagePositionInFeedList = 0;

    public PopularPartyListLiveFeed() {
    }

    /**
     * Null input gives null. Entries of "feed_data" that are not objects or have no "feed" are
     * skipped.
     */
    public static PopularPartyListLiveFeed fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        PopularPartyListLiveFeed feed = new PopularPartyListLiveFeed();
        JSONObject attrObj = obj.optJSONObject("attr");
        if (attrObj != null) {
            feed.attr = PalRoomInfoBean.CREATOR.parseFromJson(attrObj);
        }
        JSONArray jsonArr = obj.optJSONArray("feed_data");
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                PopularPartyItemLiveFeed item = PopularPartyItemLiveFeed.CREATOR.parseFromJson(jsonArr.optJSONObject(i));
                if (item != null) {
                    feed.feed_data.add(item);
                }
            }
        }
        return feed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attr, flags);
        dest.writeTypedList(this.feed_data);
    }

    protected PopularPartyListLiveFeed(Parcel in) {
        super(in);
        this.attr = in.readParcelable(PalRoomInfoBean.class.getClassLoader());
        this.feed_data = in.createTypedArrayList(PopularPartyItemLiveFeed.CREATOR);
    }

    public static final Creator<PopularPartyListLiveFeed> CREATOR = new Creator<PopularPartyListLiveFeed>() {
        @Override
        public PopularPartyListLiveFeed createFromParcel(Parcel source) {
            // The type that BaseFeed.writeToParcel writes first comes before the fields.
            int type = source.readInt();
            PopularPartyListLiveFeed feed = new PopularPartyListLiveFeed(source);
            feed.type = type;
            return feed;
        }

        @Override
        public PopularPartyListLiveFeed[] newArray(int size) {
            return new PopularPartyListLiveFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}
