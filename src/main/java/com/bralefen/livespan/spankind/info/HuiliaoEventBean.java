/*
 * Parcelable holder for one string, ticket, which writeToParcel writes and which CREATOR rebuilds
 * through the Parcel constructor.
 */
package com.bralefen.livespan.spankind.info;

import android.os.Parcel;
import android.os.Parcelable;

public class HuiliaoEventBean implements Parcelable {

    public String ticket ;

    public HuiliaoEventBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
    }

    /**
     * Reads must follow the same order that writeToParcel writes in; with a single field that is
     * only ticket, which may come back null.
     */
    public HuiliaoEventBean(Parcel in) {
        ticket = in.readString() ;
    }

    public static final Creator<HuiliaoEventBean> CREATOR = new Creator<HuiliaoEventBean>() {
        public HuiliaoEventBean createFromParcel(Parcel in) {
            return new HuiliaoEventBean(in);
        }

        public HuiliaoEventBean[] newArray(int size) {
            return new HuiliaoEventBean[size];
        }
    };
}
