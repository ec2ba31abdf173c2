// Stand-in for xUtils' (com.lidroid.xutils) BaseBean, the base of the app's response beans: the response envelope's
// fields (errno, errmsg, time, consume, md5, data) and their Parcel form, which the subclasses extend.
package com.lidroid.xutils;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseBean implements Parcelable {
    public int errno;
    public String errmsg;
    public long time;
    public int consume;
    public String md5;
    public String data;

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
        time = in.readLong();
        consume = in.readInt();
        md5 = in.readString();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeLong(time);
        dest.writeInt(consume);
        dest.writeString(md5);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            return new BaseBean(in);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };
}
