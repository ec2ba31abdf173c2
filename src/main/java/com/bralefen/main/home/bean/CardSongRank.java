/*
 * Holds one singer entry of a song-rank card. It is built either from a JSON object by fromJson or
 * from a Parcel by the protected constructor that CREATOR calls. writeToParcel and that
 * constructor must handle the five strings in the same order.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One singer of a song-rank card.
 */
public class CardSongRank implements Parcelable {

    public String relateid;
    public String uid;
    public String desc;
    public String nickname;
    public String avatar;

    public CardSongRank() {
    }

    public static CardSongRank fromJson(JSONObject json) {
        CardSongRank rank = new CardSongRank();
        // optString gives an empty string for an absent key, so a rank built here has no null
        // fields.
        rank.relateid = json.optString("relateid");
        rank.uid = json.optString("uid");
        rank.desc = json.optString("desc");
        rank.nickname = json.optString("nickname");
        rank.avatar = json.optString("avatar");
        return rank;
    }

    /**
     * The reads mirror writeToParcel's order; swapping two lines here would put each value into
     * the wrong field.
     */
    protected CardSongRank(Parcel in) {
        relateid = in.readString();
        uid = in.readString();
        desc = in.readString();
        nickname = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relateid);
        dest.writeString(uid);
        dest.writeString(desc);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only plain strings are written, with no file descriptors.
        return 0;
    }

    public static final Creator<CardSongRank> CREATOR = new Creator<CardSongRank>() {
        @Override
        public CardSongRank createFromParcel(Parcel in) {
            return new CardSongRank(in);
        }

        @Override
        public CardSongRank[] newArray(int size) {
            return new CardSongRank[size];
        }
    };
}
