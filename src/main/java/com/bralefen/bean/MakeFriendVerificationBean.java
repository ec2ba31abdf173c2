/*
 * Carries a URL, a display text and a verification flag between components as a Parcelable,
 * writing and reading the three values in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeFriendVerificationBean implements Parcelable {
	public String url;
    public String display;
    public boolean verifyStatus;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.display);
        // The flag goes into the parcel as one byte: 1 for true, 0 for false.
        dest.writeByte(this.verifyStatus ? (byte) 1 : (byte) 0);
    }

    public MakeFriendVerificationBean() {
    }

    protected MakeFriendVerificationBean(Parcel in) {
        this.url = in.readString();
        this.display = in.readString();
        // Any nonzero byte reads back as true.
        this.verifyStatus = in.readByte() != 0;
    }

    public static final Creator<MakeFriendVerificationBean> CREATOR = new Creator<MakeFriendVerificationBean>() {
        @Override
        public MakeFriendVerificationBean createFromParcel(Parcel source) {
            return new MakeFriendVerificationBean(source);
        }

        @Override
        public MakeFriendVerificationBean[] newArray(int size) {
            return new MakeFriendVerificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
