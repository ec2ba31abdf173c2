/*
 * Holds a web-page card's picture, title and address and carries them between screens as a parcel.
 * writeToParcel writes image, title and url in that order, and the parcel constructor must read
 * them in the same order or the texts land in the wrong fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card of a web page a post shows: its picture, title and address.
 */
public class H5Info implements Parcelable {
    public String image;
    public String title;
    public String url;

    public H5Info() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    protected H5Info(Parcel in) {
        this.image = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<H5Info> CREATOR = new Creator<H5Info>() {
        @Override
        public H5Info createFromParcel(Parcel source) {
            return new H5Info(source);
        }

        @Override
        public H5Info[] newArray(int size) {
            return new H5Info[size];
        }
    };
}
