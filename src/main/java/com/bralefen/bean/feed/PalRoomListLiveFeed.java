package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A row of voice (pal) rooms on the audio channel: its title, background and rank (attr) and its rooms, paged two at a time.
 */
public class PalRoomListLiveFeed extends BaseFeed {
    public PalRoomInfoBean attr = new PalRoomInfoBean();
    public ArrayList<PalRoomItemLiveFeed> feed_data = new ArrayList<>();

    /**
     * The page the row's pager was last on; not parcelled.
     */
    public int lastPagePositionInFeedList = 0;

    public PalRoomListLiveFeed() {
    }

    /**
     * Null input gives null. Entries of "feed_data" that are not objects or have no "feed" are
     * skipped.
     */
    public static PalRoomListLiveFeed fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        PalRoomListLiveFeed feed = new PalRoomListLiveFeed();
        JSONObject attrObj = obj.optJSONObject("attr");
        if (attrObj != null) {
            feed.attr = PalRoomInfoBean.CREATOR.parseFromJson(attrObj);
        }
        JSONArray jsonArr = obj.optJSONArray("feed_data");
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                PalRoomItemLiveFeed item = PalRoomItemLiveFeed.CREATOR.parseFromJson(jsonArr.optJSONObject(i));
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

    protected PalRoomListLiveFeed(Parcel in) {
        super(in);
        this.attr = in.readParcelable(PalRoomInfoBean.class.getClassLoader());
        this.feed_data = in.createTypedArrayList(PalRoomItemLiveFeed.CREATOR);
    }

    public static final Creator<PalRoomListLiveFeed> CREATOR = new Creator<PalRoomListLiveFeed>() {
        @Override
        public PalRoomListLiveFeed createFromParcel(Parcel source) {
            // The type that BaseFeed.writeToParcel writes first comes before the fields.
            int type = source.readInt();
            PalRoomListLiveFeed feed = new PalRoomListLiveFeed(source);
            feed.type = type;
            return feed;
        }

        @Override
        public PalRoomListLiveFeed[] newArray(int size) {
            return new PalRoomListLiveFeed[size];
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
