/*
 * Carries a share's video between components as a Parcelable: the fields are written and read in
 * one fixed order, and CREATOR rebuilds the object from a parcel.
 */
package com.bralefen.share;

import android.os.Parcel;
import android.os.Parcelable;

/** The video a share carries: its size, its mp4 (watermarked when there is one) and the copy saved on the phone. */
public class VideoParam implements Parcelable {
    /**
     * Both sizes stay 0 when the no-argument constructor is used and nothing sets them.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    public String mp4;
    public String localVideoPath;

    public VideoParam() {
    }

    /**
     * The read order must match writeToParcel exactly (two ints, then two strings); changing one
     * without the other swaps or corrupts the values.
     */
    protected VideoParam(Parcel in) {
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
        mp4 = in.readString();
        localVideoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
        dest.writeString(mp4);
        dest.writeString(localVideoPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<VideoParam> CREATOR = new Creator<VideoParam>() {
        @Override
        public VideoParam createFromParcel(Parcel in) {
            return new VideoParam(in);
        }

        @Override
        public VideoParam[] newArray(int size) {
            return new VideoParam[size];
        }
    };
}
