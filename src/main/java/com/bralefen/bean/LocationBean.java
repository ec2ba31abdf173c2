/*
 * Wraps the location text of a chat message's sender so it can be built directly or passed through
 * a Parcel as a single string.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The location a chat message's sender shows.
 */
public class LocationBean implements Parcelable {
    public String location;

    public LocationBean() {
    }

    public LocationBean(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field and the Parcel constructor reads it back; a null location is
        // carried through by writeString and readString.
        dest.writeString(this.location);
    }

    protected LocationBean(Parcel in) {
        this.location = in.readString();
    }

    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel source) {
            return new LocationBean(source);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}
