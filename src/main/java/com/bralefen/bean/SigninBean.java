/*
 * Carries a user's daily sign-in state across Parcels. writeToParcel writes the two flags and then
 * the day count, and the Parcel constructor that CREATOR calls reads them back in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily sign-in state: signed today, whether the gift is open, and the days signed in all.
 */
public class SigninBean implements Parcelable {
    public boolean status;
    public boolean openGift;
    public int totaldays;

    public SigninBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes into the parcel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openGift ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totaldays);
    }

    protected SigninBean(Parcel in) {
        // Any nonzero byte reads back as true, so the flags round-trip unchanged.
        this.status = in.readByte() != 0;
        this.openGift = in.readByte() != 0;
        this.totaldays = in.readInt();
    }

    public static final Creator<SigninBean> CREATOR = new Creator<SigninBean>() {
        @Override
        public SigninBean createFromParcel(Parcel source) {
            return new SigninBean(source);
        }

        @Override
        public SigninBean[] newArray(int size) {
            return new SigninBean[size];
        }
    };
}
