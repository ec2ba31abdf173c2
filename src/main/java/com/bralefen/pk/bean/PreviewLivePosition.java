package com.bralefen.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the H5 page puts the preview of the link (part of the preview settings): its left and top
 * edge and its size, in the page's units.
 */
public class PreviewLivePosition implements Parcelable {
    public float left;
    public float top;
    public float width;
    public float height;

    public PreviewLivePosition() {
    }

    protected PreviewLivePosition(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewLivePosition> CREATOR = new Creator<PreviewLivePosition>() {
        @Override
        public PreviewLivePosition createFromParcel(Parcel in) {
            return new PreviewLivePosition(in);
        }

        @Override
        public PreviewLivePosition[] newArray(int size) {
            return new PreviewLivePosition[size];
        }
    };
}
