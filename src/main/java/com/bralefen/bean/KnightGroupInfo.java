/*
 * Holds a knight group's id, badge icon and member count for the mini card and passes them through
 * a Parcel, with writeToParcel and the protected constructor using the same field order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An anchor's knight group on the mini card: its id, badge and member count.
 */
public class KnightGroupInfo implements Parcelable {
    public String clubId;
    public String icon;
    public int clubMembers;

    public KnightGroupInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is clubId, icon, clubMembers, and the Parcel constructor reads them back in
        // exactly this sequence, so a new field must go at the same place in both.
        dest.writeString(this.clubId);
        dest.writeString(this.icon);
        dest.writeInt(this.clubMembers);
    }

    protected KnightGroupInfo(Parcel in) {
        this.clubId = in.readString();
        this.icon = in.readString();
        this.clubMembers = in.readInt();
    }

    public static final Creator<KnightGroupInfo> CREATOR = new Creator<KnightGroupInfo>() {
        @Override
        public KnightGroupInfo createFromParcel(Parcel source) {
            return new KnightGroupInfo(source);
        }

        @Override
        public KnightGroupInfo[] newArray(int size) {
            return new KnightGroupInfo[size];
        }
    };
}
