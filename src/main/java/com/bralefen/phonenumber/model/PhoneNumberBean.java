package com.bralefen.phonenumber.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One country or region of the calling-code list: its name (zh), code ("+86"), the index letter
 * it sorts under ("☆" for the common ones), and whether its row opens a letter group.
 */
public class PhoneNumberBean implements Parcelable {
    public String zh;
    public String codes;
    public String initial;
    public boolean isShowPY;

    public PhoneNumberBean(String zh, String codes, String initial) {
        this.zh = zh;
        this.codes = codes;
        this.initial = initial;
    }

    protected PhoneNumberBean(Parcel in) {
        zh = in.readString();
        codes = in.readString();
        initial = in.readString();
        isShowPY = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zh);
        dest.writeString(codes);
        dest.writeString(initial);
        dest.writeByte(isShowPY ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneNumberBean> CREATOR = new Creator<PhoneNumberBean>() {
        @Override
        public PhoneNumberBean createFromParcel(Parcel source) {
            return new PhoneNumberBean(source);
        }

        @Override
        public PhoneNumberBean[] newArray(int size) {
            return new PhoneNumberBean[size];
        }
    };
}
