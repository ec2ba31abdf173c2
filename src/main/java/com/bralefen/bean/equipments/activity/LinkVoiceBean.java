/*
 * An ActivityItemBean with one extra url_animation string, used for the link_voice slot in
 * ActivityBean. Its Parcel form is the base item's fields followed by url_animation, and CREATOR
 * rebuilds it through the matching constructor.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;

public class LinkVoiceBean extends ActivityItemBean {
    public String url_animation;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written before url_animation, because the Parcel constructor
        // reads them through super(in) before reading url_animation.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url_animation);
    }

    public LinkVoiceBean() {
    }

    protected LinkVoiceBean(Parcel in) {
        // Reading url_animation after super(in) mirrors writeToParcel; swapping these steps would
        // read id into url_animation.
        super(in);
        this.url_animation = in.readString();
    }

    public static final Creator<LinkVoiceBean> CREATOR = new Creator<LinkVoiceBean>() {
        @Override
        public LinkVoiceBean createFromParcel(Parcel source) {
            return new LinkVoiceBean(source);
        }

        @Override
        public LinkVoiceBean[] newArray(int size) {
            return new LinkVoiceBean[size];
        }
    };
}
