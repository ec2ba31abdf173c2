package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recording: its file, its length in seconds, the length the card shows, the state of its
 * processing, and whether it is playing now (not sent, not parcelled).
 */
public class VoiceInfo implements Parcelable {
    public String url;
    public long duration;
    public int changeState;
    public long showDuration;
    public transient boolean isPlaying;

    public VoiceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeLong(this.duration);
        dest.writeInt(this.changeState);
        dest.writeLong(this.showDuration);
    }

    protected VoiceInfo(Parcel in) {
        this.url = in.readString();
        this.duration = in.readLong();
        this.changeState = in.readInt();
        this.showDuration = in.readLong();
    }

    public static final Creator<VoiceInfo> CREATOR = new Creator<VoiceInfo>() {
        @Override
        public VoiceInfo createFromParcel(Parcel source) {
            return new VoiceInfo(source);
        }

        @Override
        public VoiceInfo[] newArray(int size) {
            return new VoiceInfo[size];
        }
    };
}
