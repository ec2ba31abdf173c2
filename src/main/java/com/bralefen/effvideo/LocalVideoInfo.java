package com.bralefen.effvideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frame of a local video: its time in the video (ms), its kind (1: a frame the camera captured
 * as a cover candidate) and the picture saved for it. Handed to the cover chooser as "video_infos".
 */
public class LocalVideoInfo implements Parcelable {
    public long time;
    public int type;
    public String path;

    public LocalVideoInfo() {
    }

    protected LocalVideoInfo(Parcel in) {
        time = in.readLong();
        type = in.readInt();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalVideoInfo> CREATOR = new Creator<LocalVideoInfo>() {
        @Override
        public LocalVideoInfo createFromParcel(Parcel in) {
            return new LocalVideoInfo(in);
        }

        @Override
        public LocalVideoInfo[] newArray(int size) {
            return new LocalVideoInfo[size];
        }
    };
}
