package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hint a feed item gives about entering its room: the text and the picture shown.
 */
public class RoomEnterGuidanceBean implements Parcelable {
    public String text;
    public String image;

    public RoomEnterGuidanceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.image);
    }

    protected RoomEnterGuidanceBean(Parcel in) {
        this.text = in.readString();
        this.image = in.readString();
    }

    public static final Creator<RoomEnterGuidanceBean> CREATOR = new Creator<RoomEnterGuidanceBean>() {
        @Override
        public RoomEnterGuidanceBean createFromParcel(Parcel source) {
            return new RoomEnterGuidanceBean(source);
        }

        @Override
        public RoomEnterGuidanceBean[] newArray(int size) {
            return new RoomEnterGuidanceBean[size];
        }
    };
}
