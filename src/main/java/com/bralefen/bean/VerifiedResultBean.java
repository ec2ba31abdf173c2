/*
 * Carries a verification request's int status and the url of its page across Parcels.
 * writeToParcel writes status and then url, and the Parcel constructor that CREATOR calls reads
 * them back in that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of the user's verification request and the page that shows it.
 */
public class VerifiedResultBean implements Parcelable {
    public int status;
    public String url;

    public VerifiedResultBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.url);
    }

    /**
     * A new field would have to be added to both writeToParcel and this constructor at the same
     * position.
     */
    protected VerifiedResultBean(Parcel in) {
        this.status = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<VerifiedResultBean> CREATOR = new Creator<VerifiedResultBean>() {
        @Override
        public VerifiedResultBean createFromParcel(Parcel source) {
            return new VerifiedResultBean(source);
        }

        @Override
        public VerifiedResultBean[] newArray(int size) {
            return new VerifiedResultBean[size];
        }
    };
}
