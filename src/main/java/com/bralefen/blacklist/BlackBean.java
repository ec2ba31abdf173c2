/*
 * A parcelable record pairing a blocked user's uid with a host user id, plus a row id _id. equals
 * and hashCode compare only uid and hostUserId, either of which may be null, and ignore _id; so
 * two records with different _id but the same pair are equal and hash alike. writeToParcel writes
 * an int and then two strings, and the Parcel constructor reads them back in that same order; the
 * two must be changed together.
 */
package com.bralefen.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackBean implements Parcelable {
    public BlackBean() {
    }

    public BlackBean(String uid) {
        this.uid = uid;
    }

    public int _id;
    public String uid;
    public String hostUserId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlackBean blackBean = (BlackBean) o;

        if (hostUserId != null ? !hostUserId.equals(blackBean.hostUserId) : blackBean.hostUserId != null) return false;
        return uid != null ? uid.equals(blackBean.uid) : blackBean.uid == null;

    }

    @Override
    public int hashCode() {
        int result = hostUserId != null ? hostUserId.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes _id, unlike equals.
        return "BlackBean{" +
                "_id=" + _id +
                ", uid='" + uid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.uid);
        dest.writeString(this.hostUserId);
    }

    protected BlackBean(Parcel in) {
        this._id = in.readInt();
        this.uid = in.readString();
        this.hostUserId = in.readString();
    }

    public static final Creator<BlackBean> CREATOR = new Creator<BlackBean>() {
        @Override
        public BlackBean createFromParcel(Parcel source) {
            return new BlackBean(source);
        }

        @Override
        public BlackBean[] newArray(int size) {
            return new BlackBean[size];
        }
    };
}
