/*
 * Holds a fan club's badge icon and member count and carries them through an Android Parcel,
 * writing and reading the two fields in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An anchor's fan club on the mini card: its badge and member count.
 */
public class FanClubInfo implements Parcelable {
    public String icon;
    public int members;

    public FanClubInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected Parcel constructor reads icon and then members, so both methods must keep
        // this order whenever a field is added.
        dest.writeString(this.icon);
        dest.writeInt(this.members);
    }

    protected FanClubInfo(Parcel in) {
        this.icon = in.readString();
        this.members = in.readInt();
    }

    public static final Creator<FanClubInfo> CREATOR = new Creator<FanClubInfo>() {
        @Override
        public FanClubInfo createFromParcel(Parcel source) {
            return new FanClubInfo(source);
        }

        @Override
        public FanClubInfo[] newArray(int size) {
            return new FanClubInfo[size];
        }
    };
}
