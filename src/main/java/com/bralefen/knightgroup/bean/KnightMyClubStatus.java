/*
 * Carries the state of the user's own club, one of the four STATUS_MY_CLUB codes, plus a message,
 * and parcels both after the base fields.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class KnightMyClubStatus  extends BaseBean {
    public static final int STATUS_MY_CLUB_NONE = 0;//普通
    public static final int STATUS_MY_CLUB_CHECKING = 1;//审核
    public static final int STATUS_MY_CLUB_SUCCESS = 2;//通过
    public static final int STATUS_MY_CLUB_REFUSED = 3;//拒绝

    public int status;
    /**
     * Starts as an empty string rather than null, but readString can still set it to null.
     */
    public String msg = "";

    public KnightMyClubStatus() {

    }

    /**
     * Reads only status and msg and does not call the superclass, so the Parcel must already be
     * positioned past the base fields that writeToParcel writes first.
     */
    public void readFromParcel(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    protected KnightMyClubStatus(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KnightMyClubStatus> CREATOR = new Parcelable.Creator<KnightMyClubStatus>() {
        @Override
        public KnightMyClubStatus createFromParcel(Parcel source) {
            return new KnightMyClubStatus(source);
        }

        @Override
        public KnightMyClubStatus[] newArray(int size) {
            return new KnightMyClubStatus[size];
        }
    };
}
