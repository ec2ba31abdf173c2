/*
 * Holds a block of party rooms: a list of child feeds plus a PartyRoomBean for the block, read
 * from JSON by fromJSON through parseFields and moved through a Parcel. Each entry of "feeds" goes
 * through BaseFeed.fromJSON, so the list can hold any feed kind that method returns. The parcel
 * form writes the child list and then the bean after the superclass part, and CREATOR reads a
 * leading int as the type.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A block of party rooms: the rooms and the block's look.
 */
public class PartyRoomFeed extends BaseFeed {
    /**
     * Starts empty, so a feed without a "feeds" array has an empty list rather than null.
     */
    public List<BaseFeed> liveFeeds = new ArrayList<>();
    public PartyRoomBean partyRoomBean;

    public PartyRoomFeed() {
        type = TYPE_PARTY_ROOM;
    }

    public static PartyRoomFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        PartyRoomFeed feed = new PartyRoomFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            JSONArray a = json.optJSONArray("feeds");
            if (a != null) {
                liveFeeds = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    // Entries for which BaseFeed.fromJSON returns null are skipped, so the list
                    // can be shorter than the array.
                    BaseFeed item = BaseFeed.fromJSON(a.optJSONObject(i));
                    if (item != null) {
                        liveFeeds.add(item);
                    }
                }
            }
        }
        {
            JSONObject o = json.optJSONObject("party_room");
            if (o != null) {
                // Without a "party_room" object, partyRoomBean stays null.
                partyRoomBean = JSONUtils.fromJson(PartyRoomBean.class, o.toString());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.liveFeeds);
        dest.writeParcelable(this.partyRoomBean, flags);
    }

    /**
     * super(in) reads the superclass part first. Then the type from CREATOR's leading int is set,
     * and the list and bean are read in write order.
     */
    protected PartyRoomFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.liveFeeds = in.createTypedArrayList(BaseFeed.CREATOR);
        this.partyRoomBean = in.readParcelable(PartyRoomBean.class.getClassLoader());
    }

    public static final Creator<PartyRoomFeed> CREATOR = new Creator<PartyRoomFeed>() {
        @Override
        public PartyRoomFeed createFromParcel(Parcel source) {
            return new PartyRoomFeed(source, source.readInt());
        }

        @Override
        public PartyRoomFeed[] newArray(int size) {
            return new PartyRoomFeed[size];
        }
    };

    /** applySourcesAndRanks stamps sources and ranks on this kind of feed. */
    @Override
    public boolean filterLiveFeed() {
        return true;
    }
}
