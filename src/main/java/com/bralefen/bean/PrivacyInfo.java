/*
 * Holds whether the current user may watch a private live, readable through isAuthorized, and
 * carries that flag through a Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The privacy of a private live for the current user: whether they may watch it.
 */
public class PrivacyInfo implements Parcelable {
    public boolean authorized;

    public PrivacyInfo() {
    }

    public boolean isAuthorized() {
        return authorized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false, and the Parcel constructor
        // takes any non-zero byte as authorized.
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
    }

    protected PrivacyInfo(Parcel in) {
        this.authorized = in.readByte() != 0;
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel source) {
            return new PrivacyInfo(source);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };
}
