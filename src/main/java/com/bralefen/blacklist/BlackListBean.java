/*
 * A page of blocked-user records with the server paging fields offset and more, and a bids list of
 * uids. Parceling writes the base class fields and then users, and the Parcel constructor reads
 * them in that same order. bids, offset and more are not written, so on an object rebuilt from a
 * parcel they hold null, 0 and false.
 */
package com.bralefen.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class BlackListBean extends BaseBean {
    public BlackListBean() {
        users = null;
        bids = null;
    }

    public List<BlackBean> users = null;
    public List<String> bids = null;
    public int offset;
    public boolean more;

    @Override
    public String toString() {
        return "BlackListBean{" +
                "users=" + users +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.users);
    }

    protected BlackListBean(Parcel in) {
        super(in);
        // Reads the list with BlackBean.CREATOR, matching writeTypedList above.
        this.users = in.createTypedArrayList(BlackBean.CREATOR);
    }

    public static final Parcelable.Creator<BlackListBean> CREATOR = new Parcelable.Creator<BlackListBean>() {
        @Override
        public BlackListBean createFromParcel(Parcel source) {
            return new BlackListBean(source);
        }

        @Override
        public BlackListBean[] newArray(int size) {
            return new BlackListBean[size];
        }
    };
}
