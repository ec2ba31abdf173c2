/*
 * Holds a mini game entry's name, icon, bubble text and scheme for the user page and moves them
 * through a Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mini game entry on the user's page: its name, icon and the bubble over it.
 */
public class MiniGame implements Parcelable {
    public String miniGameName;
    public String miniGameIcon;
    public String bubble;
    public String scheme;

    public MiniGame() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings go in a fixed order that the Parcel constructor reads back in the same
        // sequence; because all are strings, a mismatch would not fail but would swap values, such
        // as the icon with the bubble.
        dest.writeString(this.miniGameName);
        dest.writeString(this.miniGameIcon);
        dest.writeString(this.bubble);
        dest.writeString(this.scheme);
    }

    protected MiniGame(Parcel in) {
        this.miniGameName = in.readString();
        this.miniGameIcon = in.readString();
        this.bubble = in.readString();
        this.scheme = in.readString();
    }

    public static final Creator<MiniGame> CREATOR = new Creator<MiniGame>() {
        @Override
        public MiniGame createFromParcel(Parcel source) {
            return new MiniGame(source);
        }

        @Override
        public MiniGame[] newArray(int size) {
            return new MiniGame[size];
        }
    };
}
