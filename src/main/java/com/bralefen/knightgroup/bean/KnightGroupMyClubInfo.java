/*
 * The user's group as a BaseBean that can also be parcelled. The base fields are written and read
 * first, and then the nested group record.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

/**
 * The signed-in user's knight group; clubInfo is null when they belong to none.
 */
public class KnightGroupMyClubInfo extends BaseBean {
    public KnightGroupClubInfoBean clubInfo;

    public KnightGroupMyClubInfo() {
    }

    protected KnightGroupMyClubInfo(Parcel in) {
        // The base class reads its fields first, matching writeToParcel, which also writes the
        // super part before clubInfo.
        super(in);
        // A null clubInfo, which means no group, is written as a null marker and reads back as
        // null.
        clubInfo = in.readParcelable(KnightGroupClubInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(clubInfo, flags);
    }

    public static final Parcelable.Creator<KnightGroupMyClubInfo> CREATOR = new Parcelable.Creator<KnightGroupMyClubInfo>() {
        @Override
        public KnightGroupMyClubInfo createFromParcel(Parcel in) {
            return new KnightGroupMyClubInfo(in);
        }

        @Override
        public KnightGroupMyClubInfo[] newArray(int size) {
            return new KnightGroupMyClubInfo[size];
        }
    };
}
