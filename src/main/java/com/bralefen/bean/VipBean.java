package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The VIP offer shown in a live: its poster and the text of its dialog.
 */
public class VipBean implements Parcelable {
    public String PosterURL;
    public String AlertText;
    /** The anchor whose room shows the offer. */
    public String AnchorID;

    public VipBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PosterURL);
        dest.writeString(this.AlertText);
        dest.writeString(this.AnchorID);
    }

    protected VipBean(Parcel in) {
        this.PosterURL = in.readString();
        this.AlertText = in.readString();
        this.AnchorID = in.readString();
    }

    public static final Creator<VipBean> CREATOR = new Creator<VipBean>() {
        @Override
        public VipBean createFromParcel(Parcel source) {
            return new VipBean(source);
        }

        @Override
        public VipBean[] newArray(int size) {
            return new VipBean[size];
        }
    };
}
