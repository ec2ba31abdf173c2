/*
 * An ActivityItemBean with an extra text string, used for the title and title_voice slots in
 * ActivityBean. It is parceled as the base item's fields followed by text, and CREATOR rebuilds it
 * through the matching constructor.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;

public class TitleCardBean extends ActivityItemBean{
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so the Parcel constructor's super(in) reads id, url and ext before
        // text.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }

    public TitleCardBean() {
    }

    protected TitleCardBean(Parcel in) {
        // text is read only after super(in) has read the base fields, matching the order in
        // writeToParcel.
        super(in);
        this.text = in.readString();
    }

    public static final Creator<TitleCardBean> CREATOR = new Creator<TitleCardBean>() {
        @Override
        public TitleCardBean createFromParcel(Parcel source) {
            return new TitleCardBean(source);
        }

        @Override
        public TitleCardBean[] newArray(int size) {
            return new TitleCardBean[size];
        }
    };
}
