/*
 * Passes a picture's width and height through a Parcel, in the list held by ShareHJBean, which
 * writes it with writeTypedList and reads it back with CREATOR.
 */
package com.bralefen.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The size of a picture that is shared, in px. */
public class ShareSize implements Parcelable {
    public int width;
    public int height;

    public ShareSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width is read before height, the same order writeToParcel writes them.
     */
    protected ShareSize(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareSize> CREATOR = new Creator<ShareSize>() {
        @Override
        public ShareSize createFromParcel(Parcel in) {
            return new ShareSize(in);
        }

        @Override
        public ShareSize[] newArray(int size) {
            return new ShareSize[size];
        }
    };
}
