/*
 * A Parcelable holding a group's id, name and level icon, so it can travel in a Bundle or Intent.
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group a befall entry is about: its id, name and level icon.
 */
public class KnightClubInfo implements Parcelable {
    public int clubId;
    public String clubName;
    public String levelIcon;

    public KnightClubInfo() {
    }

    protected KnightClubInfo(Parcel in) {
        // Reads the fields in the order writeToParcel writes them: id, name, icon. Changing one
        // order without the other shifts every later field.
        clubId = in.readInt();
        clubName = in.readString();
        levelIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clubId);
        dest.writeString(clubName);
        dest.writeString(levelIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightClubInfo> CREATOR = new Creator<KnightClubInfo>() {
        @Override
        public KnightClubInfo createFromParcel(Parcel in) {
            return new KnightClubInfo(in);
        }

        @Override
        public KnightClubInfo[] newArray(int size) {
            return new KnightClubInfo[size];
        }
    };
}
