/*
 * Holds four picture strings of a user's page (club, charm level, coin and user level) and sends
 * them through a Parcel in a fixed order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pictures of a user's levels on their own page: fan club, charm level, coins and user level.
 */
public class LevelPics implements Parcelable {
    public String clubIcon;
    public String charmLevel;
    public String peppercoinIcon;
    public String userLevel;

    public LevelPics() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are strings, so the write order here and the read order in the Parcel
        // constructor must match exactly; a mismatch would not fail but would put each picture in
        // the wrong field.
        dest.writeString(this.clubIcon);
        dest.writeString(this.charmLevel);
        dest.writeString(this.peppercoinIcon);
        dest.writeString(this.userLevel);
    }

    protected LevelPics(Parcel in) {
        this.clubIcon = in.readString();
        this.charmLevel = in.readString();
        this.peppercoinIcon = in.readString();
        this.userLevel = in.readString();
    }

    public static final Creator<LevelPics> CREATOR = new Creator<LevelPics>() {
        @Override
        public LevelPics createFromParcel(Parcel source) {
            return new LevelPics(source);
        }

        @Override
        public LevelPics[] newArray(int size) {
            return new LevelPics[size];
        }
    };
}
