/*
 * Lets a VIP information object travel through Parcels and Intents. Because it has no fields, its
 * parcelled form holds nothing.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's VIP information as the server sends it with the profile.
 */
public class VipInfoBean implements Parcelable {
    public VipInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so the constructor must read nothing; any field added must be written
     * here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected VipInfoBean(Parcel in) {
    }

    public static final Creator<VipInfoBean> CREATOR = new Creator<VipInfoBean>() {
        @Override
        public VipInfoBean createFromParcel(Parcel source) {
            return new VipInfoBean(source);
        }

        @Override
        public VipInfoBean[] newArray(int size) {
            return new VipInfoBean[size];
        }
    };
}
