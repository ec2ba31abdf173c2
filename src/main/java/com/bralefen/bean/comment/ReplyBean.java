package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

/**
 * A reply under a video: id (rid), author, text, time, and the reply it quotes. blocked is set
 * locally when the author is blacklisted (ReplyInfo).
 */
public class ReplyBean implements Parcelable {
    public String rid;
    public AuchorBean user;
    public String content;
    public long addtime;
    public QuoteBean quote;
    public boolean blocked;

    public ReplyBean() {
    }

    protected ReplyBean(Parcel in) {
        rid = in.readString();
        user = in.readParcelable(AuchorBean.class.getClassLoader());
        content = in.readString();
        addtime = in.readLong();
        quote = in.readParcelable(QuoteBean.class.getClassLoader());
        blocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeParcelable(user, flags);
        dest.writeString(content);
        dest.writeLong(addtime);
        dest.writeParcelable(quote, flags);
        dest.writeByte(blocked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel source) {
            return new ReplyBean(source);
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };
}
