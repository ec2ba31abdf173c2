/*
 * Pairs a medal's kind with its value, both as text, and moves the pair through a Parcel; the
 * two-argument constructor fills both at once.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medal of a user: its kind (e.g. "tuhao") and the medal value as text.
 */
public class MedalBean implements Parcelable {
    public String kind;
    public String medal;

    public MedalBean() {
    }

    public MedalBean(String kind, String medal) {
        this.kind = kind;
        this.medal = medal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // kind is written before medal, matching the reads in the Parcel constructor, so keep both
        // sides in step when adding fields.
        dest.writeString(this.kind);
        dest.writeString(this.medal);
    }

    protected MedalBean(Parcel in) {
        this.kind = in.readString();
        this.medal = in.readString();
    }

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel source) {
            return new MedalBean(source);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
}
