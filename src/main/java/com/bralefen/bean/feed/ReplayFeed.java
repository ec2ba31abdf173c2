/*
 * Holds a replay item parsed from JSON or restored from a Parcel. fromJSON passes the object and
 * its "feed" child to the inherited parseJSON. parseSubJSON reads duration, highest_heat, status
 * and game from that child after the base fields. The parcel constructor reads the same four back
 * in writeToParcel's order, right after CREATOR takes the type int.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A live's replay: its length and top heat; status 1 while the replay is still being made.
 */
public class ReplayFeed extends BaseFocusFeed {
    public long duration;
    public long highest_heat;
    public int status;
    public boolean game;

    public ReplayFeed() {
        type = TYPE_REPLAY;
    }

    public static ReplayFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReplayFeed feed = new ReplayFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        duration = feedObj.optLong("duration");
        highest_heat = feedObj.optLong("highest_heat");
        // An absent status gives 0, for which isReplayPreparing returns false; only 1 counts as
        // preparing.
        status = feedObj.optInt("status");
        game = feedObj.optBoolean("game");
    }

    public boolean isReplayPreparing() {
        return status == 1;
    }

    public boolean isGame() {
        return game;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.duration);
        dest.writeLong(this.highest_heat);
        dest.writeInt(this.status);
        // The flag goes out as a single byte, 1 or 0, and the parcel constructor reads any
        // non-zero byte back as true.
        dest.writeByte(this.game ? (byte) 1 : (byte) 0);
    }

    protected ReplayFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        this.duration = in.readLong();
        this.highest_heat = in.readLong();
        this.status = in.readInt();
        this.game = in.readByte() != 0;
    }

    public static final Creator<ReplayFeed> CREATOR = new Creator<ReplayFeed>() {
        @Override
        public ReplayFeed createFromParcel(Parcel source) {
            return new ReplayFeed(source, source.readInt());
        }

        @Override
        public ReplayFeed[] newArray(int size) {
            return new ReplayFeed[size];
        }
    };
}
