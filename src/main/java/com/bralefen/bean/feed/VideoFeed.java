/*
 * Holds a video item parsed from JSON or restored from a Parcel, and may hold another VideoFeed as
 * the video it was made from. fromJSON passes the object and its "feed" child to the inherited
 * parseJSON. parseSubJSON reads the plain fields, turns "mv" and "song_info" into beans with
 * JSONUtils, and parses "origin" by calling fromJSON again, so origins nest as deep as the JSON
 * does. writeToParcel and the parcel constructor keep one order for all ten fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.bralefen.bean.MVBean;
import com.engine.utils.JSONUtils;
import org.json.JSONObject;

/**
 * A video post: its file (and the watermarked copy to share), length, the kind of video (mode:
 * 3 a music video, 4 a song of the song rank) and, for a video made from another, that one.
 */
public class VideoFeed extends BaseFocusFeed {
    public String mp4;
    public String watermark;
    public long duration;
    public int mode;
    public String displayText;
    /** Set when the video was recorded from a live. */
    public boolean record_from_live;
    public MVBean mv;
    public SongInfo songInfo;
    public VideoFeed origin;
    public boolean origin_deleted;

    public VideoFeed() {
        type = TYPE_VIDEO;
    }

    public static VideoFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoFeed feed = new VideoFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        // Absent strings become "", and absent numbers and flags become 0 or false.
        mp4 = feedObj.optString("mp4");
        watermark = feedObj.optString("watermark");
        duration = feedObj.optLong("duration");
        mode = feedObj.optInt("mode");
        displayText = feedObj.optString("display_text");
        record_from_live = feedObj.optBoolean("record_from_live");
        {
            JSONObject o = feedObj.optJSONObject("mv");
            if (o != null) {
                // The object is turned back into text so JSONUtils can map it; an absent "mv"
                // leaves mv null.
                mv = JSONUtils.fromJson(MVBean.class, o.toString());
            }
        }
        {
            JSONObject o = feedObj.optJSONObject("song_info");
            if (o != null) {
                songInfo = JSONUtils.fromJson(SongInfo.class, o.toString());
            }
        }
        // An absent or non-object "origin" gives null through fromJSON's null check. A present one
        // is parsed the same way, its own "feed" child included, and may carry an origin of its
        // own.
        origin = VideoFeed.fromJSON(feedObj.optJSONObject("origin"));
        origin_deleted = feedObj.optBoolean("origin_deleted");
    }

    public boolean isRecordFromLive() {
        return record_from_live;
    }

    public boolean isOriginDeleted() {
        return origin_deleted;
    }

    /**
     * The song a video of the song rank sings.
     */
    public static class SongInfo implements android.os.Parcelable {
        public String song;
        public String songDesc;
        public String songHot;

        public SongInfo() {
        }

        /**
         * Reads the three strings in the order writeToParcel writes them; a change to one side
         * needs the same change to the other.
         */
        protected SongInfo(Parcel in) {
            song = in.readString();
            songDesc = in.readString();
            songHot = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(song);
            dest.writeString(songDesc);
            dest.writeString(songHot);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
            @Override
            public SongInfo createFromParcel(Parcel source) {
                return new SongInfo(source);
            }

            @Override
            public SongInfo[] newArray(int size) {
                return new SongInfo[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mp4);
        dest.writeString(this.watermark);
        dest.writeLong(this.duration);
        dest.writeInt(this.mode);
        dest.writeString(this.displayText);
        dest.writeByte(this.record_from_live ? (byte) 1 : (byte) 0);
        // writeParcelable records each object's class along with it, so a null mv, songInfo or
        // origin is written as null and read back as null.
        dest.writeParcelable(this.mv, flags);
        dest.writeParcelable(this.songInfo, flags);
        dest.writeParcelable(this.origin, flags);
        dest.writeByte(this.origin_deleted ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's exact order after the base fields; the type comes from CREATOR,
     * which reads it first.
     */
    protected VideoFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        this.mp4 = in.readString();
        this.watermark = in.readString();
        this.duration = in.readLong();
        this.mode = in.readInt();
        this.displayText = in.readString();
        this.record_from_live = in.readByte() != 0;
        this.mv = in.readParcelable(MVBean.class.getClassLoader());
        this.songInfo = in.readParcelable(SongInfo.class.getClassLoader());
        // The nested origin comes back as the class that writeParcelable recorded, found through
        // VideoFeed's class loader.
        this.origin = in.readParcelable(VideoFeed.class.getClassLoader());
        this.origin_deleted = in.readByte() != 0;
    }

    public static final Creator<VideoFeed> CREATOR = new Creator<VideoFeed>() {
        @Override
        public VideoFeed createFromParcel(Parcel source) {
            return new VideoFeed(source, source.readInt());
        }

        @Override
        public VideoFeed[] newArray(int size) {
            return new VideoFeed[size];
        }
    };
}
