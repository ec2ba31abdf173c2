package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group sign-in of the belongs page: whether the user has signed in today and for how many
 * days in a row.
 */
public class GroupSignInfoBean implements Parcelable {
    public boolean signed;
    public int continuousDays;

    public GroupSignInfoBean() {
    }

    protected GroupSignInfoBean(Parcel in) {
        signed = in.readByte() != 0;
        continuousDays = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(signed ? (byte) 1 : 0);
        dest.writeInt(continuousDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupSignInfoBean> CREATOR = new Creator<GroupSignInfoBean>() {
        @Override
        public GroupSignInfoBean createFromParcel(Parcel in) {
            return new GroupSignInfoBean(in);
        }

        @Override
        public GroupSignInfoBean[] newArray(int size) {
            return new GroupSignInfoBean[size];
        }
    };
}
