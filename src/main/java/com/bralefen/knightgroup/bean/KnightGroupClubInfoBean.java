/*
 * A Parcelable group record that carries id, name, level and level privilege icon between screens.
 * CREATOR rebuilds it through the Parcel constructor, which reads back exactly what writeToParcel
 * wrote.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A knight group as the group pages show it: its id, name and level, and the privilege icon of
 * that level.
 */
public class KnightGroupClubInfoBean implements Parcelable {
    public int clubId;
    public String clubName;
    public int clubLevel;
    public String levelIconPrivilege;

    public KnightGroupClubInfoBean() {
    }

    protected KnightGroupClubInfoBean(Parcel in) {
        // The order must match writeToParcel: int id, string name, int level, string icon. If one
        // side swaps the two ints or the two strings, the values still read without error but land
        // in the wrong fields.
        clubId = in.readInt();
        clubName = in.readString();
        clubLevel = in.readInt();
        levelIconPrivilege = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clubId);
        dest.writeString(clubName);
        dest.writeInt(clubLevel);
        dest.writeString(levelIconPrivilege);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightGroupClubInfoBean> CREATOR = new Creator<KnightGroupClubInfoBean>() {
        @Override
        public KnightGroupClubInfoBean createFromParcel(Parcel in) {
            return new KnightGroupClubInfoBean(in);
        }

        @Override
        public KnightGroupClubInfoBean[] newArray(int size) {
            return new KnightGroupClubInfoBean[size];
        }
    };
}
