/*
 * Holds a show flag, display strings, two longs, two scheme strings and an order id, all public.
 * Callers set them after the no-argument constructor, and the class flattens them to and from an
 * Android Parcel. writeToParcel and the protected Parcel constructor share one fixed field order,
 * and the framework uses CREATOR to rebuild an instance from that order.
 */
package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayWithEventBean implements Parcelable {
    public boolean isShow = false;
    public String title;
    public String nickName;
    public String des;
    public String num;
    public long time;
    public long localTimeOut;
    public String schame;
    public String roomSchame;
    public String orderId;

    /**
     * Leaves every field at its default: isShow false, strings null and both longs 0; callers fill
     * the fields directly.
     */
    public PlayWithEventBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isShow is stored as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.nickName);
        dest.writeString(this.des);
        dest.writeString(this.num);
        dest.writeLong(this.time);
        dest.writeLong(this.localTimeOut);
        dest.writeString(this.schame);
        dest.writeString(this.roomSchame);
        dest.writeString(this.orderId);
    }

    /**
     * Reads the same ten values in the same order as writeToParcel. Adding a field means changing
     * both places together.
     */
    protected PlayWithEventBean(Parcel in) {
        this.isShow = in.readByte() != 0;
        this.title = in.readString();
        this.nickName = in.readString();
        this.des = in.readString();
        this.num = in.readString();
        this.time = in.readLong();
        this.localTimeOut = in.readLong();
        this.schame = in.readString();
        this.roomSchame = in.readString();
        this.orderId = in.readString();
    }

    /**
     * createFromParcel passes the whole parcel to the protected constructor, and newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<PlayWithEventBean> CREATOR = new Creator<PlayWithEventBean>() {
        @Override
        public PlayWithEventBean createFromParcel(Parcel source) {
            return new PlayWithEventBean(source);
        }

        @Override
        public PlayWithEventBean[] newArray(int size) {
            return new PlayWithEventBean[size];
        }
    };
}
