package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "interactive_info" of an interactive gift. Its callers read none of its members: the
 * renderer only asks whether a gift's effect carries one (IGiftInfo.isInteractiveGift), and it is
 * handed on from the gift to its effect model and through parcels, so its presence is the whole
 * message.
 */
public class GiftInteractiveInfo implements Parcelable {

    public GiftInteractiveInfo() {
    }

    protected GiftInteractiveInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftInteractiveInfo> CREATOR = new Creator<GiftInteractiveInfo>() {
        @Override
        public GiftInteractiveInfo createFromParcel(Parcel source) {
            return new GiftInteractiveInfo(source);
        }

        @Override
        public GiftInteractiveInfo[] newArray(int size) {
            return new GiftInteractiveInfo[size];
        }
    };
}
