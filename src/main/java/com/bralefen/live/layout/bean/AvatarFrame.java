/*
 * Holds two URL strings and carries them across a Parcel, written and read in the same order:
 * image, then animation.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An avatar frame: a static image and an optional animation, both URLs.
 */
public class AvatarFrame implements Parcelable {
    public String image;
    public String animation;

    public AvatarFrame() {
    }

    protected AvatarFrame(Parcel in) {
        // The read order must match writeToParcel; swapping it would swap the two URLs.
        image = in.readString();
        animation = in.readString();
    }

    /**
     * The same frame when both URLs are equal.
     */
    public boolean isSame(AvatarFrame other) {
        // TextUtils.equals treats two nulls as equal, so two frames with both URLs null count as
        // the same; a null other never does.
        return other != null && TextUtils.equals(image, other.image) && TextUtils.equals(animation, other.animation);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(animation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvatarFrame> CREATOR = new Creator<AvatarFrame>() {
        @Override
        public AvatarFrame createFromParcel(Parcel in) {
            return new AvatarFrame(in);
        }

        @Override
        public AvatarFrame[] newArray(int size) {
            return new AvatarFrame[size];
        }
    };
}
