/*
 * Carries a user's fans-club state towards one anchor and moves it across a Parcel. Booleans
 * travel as one byte each, 1 for true. The constructor reads the six fields in exactly the order
 * writeToParcel writes them, so a new field needs the same place in both.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fans-club state of a user towards an anchor.
 */
public class ClubBean implements Parcelable {
    public boolean isMember;
    public boolean isSign;
    public int member_level;
    /**
     * AuchorBean.isVIPClub reports this flag, and gives false when the user has no club.
     */
    public boolean vip_user;
    public String label_name;
    /** The anchor whose club this is. */
    public String anchor_uid;

    public ClubBean() {
    }

    public String getLabelName() {
        return label_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isMember ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSign ? (byte) 1 : (byte) 0);
        dest.writeInt(this.member_level);
        dest.writeByte(this.vip_user ? (byte) 1 : (byte) 0);
        dest.writeString(this.label_name);
        dest.writeString(this.anchor_uid);
    }

    protected ClubBean(Parcel in) {
        // readByte() != 0 turns any non-zero byte into true, matching the 1 written for true.
        this.isMember = in.readByte() != 0;
        this.isSign = in.readByte() != 0;
        this.member_level = in.readInt();
        this.vip_user = in.readByte() != 0;
        this.label_name = in.readString();
        this.anchor_uid = in.readString();
    }

    public static final Creator<ClubBean> CREATOR = new Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel source) {
            return new ClubBean(source);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };
}
