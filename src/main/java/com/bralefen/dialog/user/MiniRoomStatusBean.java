package com.bralefen.dialog.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room status part of the mini profile (MiniProfileData.roomStatus). No caller reads a field
 * of it, so it carries none; it travels with the profile as a Parcelable.
 */
public class MiniRoomStatusBean implements Parcelable {

    public MiniRoomStatusBean() {
    }

    protected MiniRoomStatusBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniRoomStatusBean> CREATOR = new Creator<MiniRoomStatusBean>() {
        @Override
        public MiniRoomStatusBean createFromParcel(Parcel source) {
            return new MiniRoomStatusBean(source);
        }

        @Override
        public MiniRoomStatusBean[] newArray(int size) {
            return new MiniRoomStatusBean[size];
        }
    };
}
