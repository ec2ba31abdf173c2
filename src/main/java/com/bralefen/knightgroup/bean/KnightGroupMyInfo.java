package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's place in their knight group: role (ROLE_ values: colonel, deputy colonel
 * or member) and what they have contributed.
 */
public class KnightGroupMyInfo implements Parcelable {
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_COLONEL = 1;
    public static final int ROLE_DEPUTY_COLONEL = 2;

    public int role;
    public long contribution;

    public KnightGroupMyInfo() {
    }

    /** The colonel and the deputy colonels manage the group. */
    public boolean isManager() {
        return role == ROLE_COLONEL || role == ROLE_DEPUTY_COLONEL;
    }

    protected KnightGroupMyInfo(Parcel in) {
        role = in.readInt();
        contribution = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(role);
        dest.writeLong(contribution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightGroupMyInfo> CREATOR = new Creator<KnightGroupMyInfo>() {
        @Override
        public KnightGroupMyInfo createFromParcel(Parcel in) {
            return new KnightGroupMyInfo(in);
        }

        @Override
        public KnightGroupMyInfo[] newArray(int size) {
            return new KnightGroupMyInfo[size];
        }
    };
}
