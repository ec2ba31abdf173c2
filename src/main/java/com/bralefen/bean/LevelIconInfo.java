/*
 * Holds the user-level and charm-level icon strings for the mini card and moves them through a
 * Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's level icons on the mini card: user level and charm level.
 */
public class LevelIconInfo implements Parcelable {
    public String user;
    public String charm;

    public LevelIconInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // user is written before charm, and the Parcel constructor reads them in that order;
        // because both are strings, swapping one side would silently exchange the two icons rather
        // than fail.
        dest.writeString(this.user);
        dest.writeString(this.charm);
    }

    protected LevelIconInfo(Parcel in) {
        this.user = in.readString();
        this.charm = in.readString();
    }

    public static final Creator<LevelIconInfo> CREATOR = new Creator<LevelIconInfo>() {
        @Override
        public LevelIconInfo createFromParcel(Parcel source) {
            return new LevelIconInfo(source);
        }

        @Override
        public LevelIconInfo[] newArray(int size) {
            return new LevelIconInfo[size];
        }
    };
}
