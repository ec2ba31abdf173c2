/*
 * Carries a talent verification's badge url and display text across Parcels. writeToParcel writes
 * the url and then the display text, and the Parcel constructor behind CREATOR reads them back in
 * that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A talent verification: its badge url and the text shown with it.
 */
public class TalentVerifiedBean implements Parcelable {
    public String url;
    public String display;

    public TalentVerifiedBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.display);
    }

    /**
     * Both fields are strings, so a swapped read would not fail; it would quietly exchange url and
     * display.
     */
    protected TalentVerifiedBean(Parcel in) {
        this.url = in.readString();
        this.display = in.readString();
    }

    public static final Creator<TalentVerifiedBean> CREATOR = new Creator<TalentVerifiedBean>() {
        @Override
        public TalentVerifiedBean createFromParcel(Parcel source) {
            return new TalentVerifiedBean(source);
        }

        @Override
        public TalentVerifiedBean[] newArray(int size) {
            return new TalentVerifiedBean[size];
        }
    };
}
