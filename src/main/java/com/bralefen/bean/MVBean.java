/*
 * Holds a music video's music title and the relateid it belongs to, and passes both through a
 * Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music of a music video: its title and the room it was made in.
 */
public class MVBean implements Parcelable {
    public String music_title;
    public String relateid;

    public MVBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title goes first, then relateid, and the Parcel constructor reads in the same order;
        // because both are strings, a swap on one side would exchange them without error.
        dest.writeString(this.music_title);
        dest.writeString(this.relateid);
    }

    protected MVBean(Parcel in) {
        this.music_title = in.readString();
        this.relateid = in.readString();
    }

    public static final Creator<MVBean> CREATOR = new Creator<MVBean>() {
        @Override
        public MVBean createFromParcel(Parcel source) {
            return new MVBean(source);
        }

        @Override
        public MVBean[] newArray(int size) {
            return new MVBean[size];
        }
    };
}
