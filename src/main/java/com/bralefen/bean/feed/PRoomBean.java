/*
 * Describes the party room attached to a live feed: ids, names and images, link switches, audio
 * settings and business tags. LiveFeed builds it from its "publicroominfo" object through
 * JSONUtils.fromJson and carries it inside its own parcel. Here, writeToParcel and the Parcel
 * constructor move every field in one fixed order. The query methods read fields directly; only
 * isValid and isValidAudioProfile test values.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A party room: its id, name and looks, the link switches its settings show, and how its audio runs.
 */
public class PRoomBean implements Parcelable {
    /**
     * isValid tests only this id, so a room with other fields but an empty or null prid counts as
     * invalid.
     */
    public String prid;
    public String prname;
    public String liveid;
    public String avatar;
    public String cover;
    public String background;
    public String background_video;
    public String room_business;
    public String room_name;
    public String room_name_title;
    public String boss_club_group_id;
    /** "z" for a room whose audio runs on Zego. */
    public String rtc_provider;
    public boolean low_latency;
    /**
     * Both audio fields start at -1 when constructed, so isValidAudioProfile stays false until
     * both hold 0 or more.
     */
    public int audio_profile = -1;
    public int audio_scenario = -1;
    /**
     * Each link switch has a show_ counterpart; the pairs are separate values and nothing here
     * ties one to the other.
     */
    public boolean link;
    public boolean free_link;
    public boolean auto_invite_link;
    public boolean show_link;
    public boolean show_free_link;
    public boolean show_auto_invite_link;
    public String business_level_1;
    public String business_level_2;
    public String business_level_3;

    public PRoomBean() {
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(prid);
    }

    public boolean isLowLatency() {
        return low_latency;
    }

    /**
     * Whether the room names the audio profile and scenario to use.
     */
    public boolean isValidAudioProfile() {
        // Both values must be 0 or more: profile 2 with scenario -1 gives false, and profile 0
        // with scenario 0 gives true.
        return audio_profile >= 0 && audio_scenario >= 0;
    }

    public boolean isLink() {
        return link;
    }

    public boolean isFreeLink() {
        return free_link;
    }

    public boolean isAutoInviteLink() {
        return auto_invite_link;
    }

    public boolean isShowLink() {
        return show_link;
    }

    public boolean isShowFreeLink() {
        return show_free_link;
    }

    public boolean isShowAutoInviteLink() {
        return show_auto_invite_link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; a field added to one
        // method and not the other shifts every later read.
        dest.writeString(this.prid);
        dest.writeString(this.prname);
        dest.writeString(this.liveid);
        dest.writeString(this.avatar);
        dest.writeString(this.cover);
        dest.writeString(this.background);
        dest.writeString(this.background_video);
        dest.writeString(this.room_business);
        dest.writeString(this.room_name);
        dest.writeString(this.room_name_title);
        dest.writeString(this.boss_club_group_id);
        dest.writeString(this.rtc_provider);
        // Booleans are written as single bytes and read back as true when nonzero, and the two
        // audio ints keep a -1 through the parcel.
        dest.writeByte(this.low_latency ? (byte) 1 : (byte) 0);
        dest.writeInt(this.audio_profile);
        dest.writeInt(this.audio_scenario);
        dest.writeByte(this.link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free_link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.auto_invite_link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_free_link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_auto_invite_link ? (byte) 1 : (byte) 0);
        dest.writeString(this.business_level_1);
        dest.writeString(this.business_level_2);
        dest.writeString(this.business_level_3);
    }

    /**
     * Reads in the write order. Nothing here checks values, so an empty prid or negative audio
     * fields come back as they went in.
     */
    protected PRoomBean(Parcel in) {
        this.prid = in.readString();
        this.prname = in.readString();
        this.liveid = in.readString();
        this.avatar = in.readString();
        this.cover = in.readString();
        this.background = in.readString();
        this.background_video = in.readString();
        this.room_business = in.readString();
        this.room_name = in.readString();
        this.room_name_title = in.readString();
        this.boss_club_group_id = in.readString();
        this.rtc_provider = in.readString();
        this.low_latency = in.readByte() != 0;
        this.audio_profile = in.readInt();
        this.audio_scenario = in.readInt();
        this.link = in.readByte() != 0;
        this.free_link = in.readByte() != 0;
        this.auto_invite_link = in.readByte() != 0;
        this.show_link = in.readByte() != 0;
        this.show_free_link = in.readByte() != 0;
        this.show_auto_invite_link = in.readByte() != 0;
        this.business_level_1 = in.readString();
        this.business_level_2 = in.readString();
        this.business_level_3 = in.readString();
    }

    public static final Creator<PRoomBean> CREATOR = new Creator<PRoomBean>() {
        @Override
        public PRoomBean createFromParcel(Parcel source) {
            return new PRoomBean(source);
        }

        @Override
        public PRoomBean[] newArray(int size) {
            return new PRoomBean[size];
        }
    };
}
