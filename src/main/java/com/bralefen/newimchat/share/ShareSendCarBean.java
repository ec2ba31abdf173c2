/*
 * Parcelable holder of share card data passed between screens: texts, links, target ids and a few
 * int fields.
 */
package com.bralefen.newimchat.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享,发送卡片数据
 */
public class ShareSendCarBean implements Parcelable {

    public String userid;
    public String receiverList;
    public String icon;
    public String imgPath;
    public String title;
    public String text;
    public String guide;
    public String url;
    public String word;
    public String page;
    public int feedType;
    public int from;
    /**
     * Beans built with the no-arg constructor start with isJumpCard 0 and model 1; unparceled
     * beans take the values that were written.
     */
    public int isJumpCard = 0;
    public int model = 1;

    public ShareSendCarBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ten strings, then the four ints. The Parcel constructor must read them in
        // exactly this order and count, or later fields receive shifted values.
        dest.writeString(this.userid);
        dest.writeString(this.receiverList);
        dest.writeString(this.icon);
        dest.writeString(this.imgPath);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.guide);
        dest.writeString(this.url);
        dest.writeString(this.word);
        dest.writeString(this.page);
        dest.writeInt(this.feedType);
        dest.writeInt(this.from);
        dest.writeInt(this.isJumpCard);
        dest.writeInt(this.model);
    }

    protected ShareSendCarBean(Parcel in) {
        this.userid = in.readString();
        this.receiverList = in.readString();
        this.icon = in.readString();
        this.imgPath = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.guide = in.readString();
        this.url = in.readString();
        this.word = in.readString();
        this.page = in.readString();
        this.feedType = in.readInt();
        this.from = in.readInt();
        this.isJumpCard = in.readInt();
        this.model = in.readInt();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<ShareSendCarBean> CREATOR = new Creator<ShareSendCarBean>() {
        @Override
        public ShareSendCarBean createFromParcel(Parcel source) {
            return new ShareSendCarBean(source);
        }

        @Override
        public ShareSendCarBean[] newArray(int size) {
            return new ShareSendCarBean[size];
        }
    };
}
