/*
 * Carries a voice signature across Parcels: its id, recording url, length in seconds, review
 * status and timbre. writeToParcel writes these five in a fixed order, and the Parcel constructor
 * that CREATOR calls reads them back in that same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's voice signature: the recording, its length in seconds, its review status and timbre.
 */
public class VoiceSignatureBean implements Parcelable {
    public int id;
    public String url;
    /**
     * This is a long, so it is written with writeLong and read with readLong; an int call on
     * either side would shift every field after it.
     */
    public long duration;
    public int status;
    public String timbre;

    public VoiceSignatureBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeLong(this.duration);
        dest.writeInt(this.status);
        dest.writeString(this.timbre);
    }

    /**
     * The order must stay id, url, duration, status, timbre. Mixing up status and id would not
     * fail, because both are ints, but the values would come back swapped.
     */
    protected VoiceSignatureBean(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.duration = in.readLong();
        this.status = in.readInt();
        this.timbre = in.readString();
    }

    public static final Creator<VoiceSignatureBean> CREATOR = new Creator<VoiceSignatureBean>() {
        @Override
        public VoiceSignatureBean createFromParcel(Parcel source) {
            return new VoiceSignatureBean(source);
        }

        @Override
        public VoiceSignatureBean[] newArray(int size) {
            return new VoiceSignatureBean[size];
        }
    };
}
