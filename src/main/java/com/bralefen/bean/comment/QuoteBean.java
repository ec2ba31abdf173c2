/*
 * Holds the quoted reply inside a ReplyBean and writes its id, text and author into a Parcel in
 * that order, the author through AuchorBean's own parcel code.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

/**
 * The reply that a reply answers: its id, text and author.
 */
public class QuoteBean implements Parcelable {
    public String rid;
    public String content;
    public AuchorBean user;

    public QuoteBean() {
    }

    protected QuoteBean(Parcel in) {
        rid = in.readString();
        content = in.readString();
        // AuchorBean's class loader is passed so that the author can be rebuilt; a null user
        // written by writeParcelable reads back as null.
        user = in.readParcelable(AuchorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(content);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuoteBean> CREATOR = new Creator<QuoteBean>() {
        @Override
        public QuoteBean createFromParcel(Parcel source) {
            return new QuoteBean(source);
        }

        @Override
        public QuoteBean[] newArray(int size) {
            return new QuoteBean[size];
        }
    };
}
