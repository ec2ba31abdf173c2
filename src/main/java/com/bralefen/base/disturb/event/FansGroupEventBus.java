/*
 * Event object carrying a single uid, made Parcelable so it can pass through Android Parcels; the
 * Parcel constructor reads back the one string writeToParcel writes.
 */
package com.bralefen.base.disturb.event;

import android.os.Parcel;
import android.os.Parcelable;

public class FansGroupEventBus  implements Parcelable {


    public String uid;

    public FansGroupEventBus(String uid) {
        this.uid = uid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
    }

    /**
     * A null uid is carried through, since writeString and readString both handle null.
     */
    protected FansGroupEventBus(Parcel in) {
        this.uid = in.readString();
    }

    public static final Creator<FansGroupEventBus> CREATOR = new Creator<FansGroupEventBus>() {
        @Override
        public FansGroupEventBus createFromParcel(Parcel source) {
            return new FansGroupEventBus(source);
        }

        @Override
        public FansGroupEventBus[] newArray(int size) {
            return new FansGroupEventBus[size];
        }
    };
}
