/*
 * Extends AuchorBean with a border string, appended after the parent's parceled data.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

public class KnightAuthorBean extends AuchorBean {

    public String border;

    public KnightAuthorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(border);
    }

    /**
     * super(in) must run first and consume exactly what the parent wrote, so border is the next
     * string in the parcel.
     */
    protected KnightAuthorBean(Parcel in) {
        super(in);
        this.border = in.readString();
    }

    /**
     * Its own CREATOR makes unparceling yield a KnightAuthorBean rather than the parent type.
     */
    public static final Parcelable.Creator<KnightAuthorBean> CREATOR = new Parcelable.Creator<KnightAuthorBean>() {

        @Override
        public KnightAuthorBean createFromParcel(Parcel source) {
            return new KnightAuthorBean(source);
        }

        @Override
        public KnightAuthorBean[] newArray(int size) {
            return new KnightAuthorBean[size];
        }
    };

}
