/*
 * Carries one tag of a tag row across Parcels: its name, hot flag and scheme. TagsBannerFeed
 * writes a list of these with writeTypedList and reads it back through this CREATOR.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tag of a tag row: its name, whether it is hot, and the page it opens.
 */
public class TagBannerItem implements Parcelable {
    public String name;
    public boolean isHot;
    public String scheme;

    public TagBannerItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The boolean goes in as one byte (1 or 0), and the constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.scheme);
    }

    /**
     * The fields are read in write order (name, hot flag, scheme); a change to one side must be
     * made on both.
     */
    protected TagBannerItem(Parcel in) {
        this.name = in.readString();
        this.isHot = in.readByte() != 0;
        this.scheme = in.readString();
    }

    public static final Creator<TagBannerItem> CREATOR = new Creator<TagBannerItem>() {
        @Override
        public TagBannerItem createFromParcel(Parcel source) {
            return new TagBannerItem(source);
        }

        @Override
        public TagBannerItem[] newArray(int size) {
            return new TagBannerItem[size];
        }
    };
}
