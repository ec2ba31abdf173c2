/*
 * Carries a stream switch across Parcels: its int kind, the stream string and a nested Relay.
 * writeToParcel and the Parcel constructor behind CREATOR handle the three in one fixed order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live switched its stream: the new stream, its kind and relay.
 */
public class StreamBean implements Parcelable {
    public int type;
    public String stream;
    public Relay relay;

    public StreamBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.stream);
        // writeParcelable also records the relay's class, and a null relay is written as null and
        // read back as null.
        dest.writeParcelable(this.relay, flags);
    }

    protected StreamBean(Parcel in) {
        this.type = in.readInt();
        this.stream = in.readString();
        // Relay's class loader is passed so that the nested object's CREATOR can be found when
        // reading.
        this.relay = in.readParcelable(Relay.class.getClassLoader());
    }

    public static final Creator<StreamBean> CREATOR = new Creator<StreamBean>() {
        @Override
        public StreamBean createFromParcel(Parcel source) {
            return new StreamBean(source);
        }

        @Override
        public StreamBean[] newArray(int size) {
            return new StreamBean[size];
        }
    };
}
