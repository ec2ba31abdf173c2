/*
 * Carries a user task's progress across Parcels as two ints: limit, the steps it takes, and
 * finish, the steps done. Both are written and read back in that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a user task: how many steps it takes and how many are done.
 */
public class UserTaskStateBean implements Parcelable {
    /**
     * No code here keeps finish within 0..limit; the values hold whatever was assigned or read.
     */
    public int limit;
    public int finish;

    public UserTaskStateBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.limit);
        dest.writeInt(this.finish);
    }

    /**
     * Both fields are ints, so a swapped read would not fail; it would quietly exchange limit and
     * finish.
     */
    protected UserTaskStateBean(Parcel in) {
        this.limit = in.readInt();
        this.finish = in.readInt();
    }

    public static final Creator<UserTaskStateBean> CREATOR = new Creator<UserTaskStateBean>() {
        @Override
        public UserTaskStateBean createFromParcel(Parcel source) {
            return new UserTaskStateBean(source);
        }

        @Override
        public UserTaskStateBean[] newArray(int size) {
            return new UserTaskStateBean[size];
        }
    };
}
