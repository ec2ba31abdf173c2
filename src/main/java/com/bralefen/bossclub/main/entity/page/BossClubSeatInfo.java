/*
 * Holds a party-room seat name and its role, and writes both to a Parcel and reads them back in
 * the same order: the seat string first, then the role int.
 */
package com.bralefen.bossclub.main.entity.page;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an anchor sits in the party room: the seat's name and the role (ROLE_HOST for the host).
 */
public class BossClubSeatInfo implements Parcelable {
    public static final int ROLE_HOST = 1;

    public String seat;
    public int role;

    public BossClubSeatInfo() {
    }

    /**
     * Reads in writeToParcel's order; swapping the two reads would misparse the parcel.
     */
    protected BossClubSeatInfo(Parcel in) {
        seat = in.readString();
        role = in.readInt();
    }

    /**
     * Any role other than 1, including the default 0 of a new instance, is not host.
     */
    public boolean isHost() {
        return role == ROLE_HOST;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seat);
        dest.writeInt(role);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BossClubSeatInfo> CREATOR = new Creator<BossClubSeatInfo>() {
        @Override
        public BossClubSeatInfo createFromParcel(Parcel in) {
            return new BossClubSeatInfo(in);
        }

        @Override
        public BossClubSeatInfo[] newArray(int size) {
            return new BossClubSeatInfo[size];
        }
    };
}
