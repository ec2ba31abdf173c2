/*
 * Carries the version, live id, stream number, merge flag, relay and LinkBean of one link session
 * across a Parcel. The protected constructor reads the fields in exactly the order writeToParcel
 * writes them, so a new field must be added at the same spot on both sides.
 */
package com.bralefen.bean.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.Relay;

public class LinkInfoBean implements Parcelable {
    public long version;  // 版本号
    public String liveid;  // 视频号
    public String sn;  // 流号
    public String is_link_sn;  // 是否合流， 是否合流0 不合流1合流
    public Relay relay;
    public LinkBean link;


    public LinkInfoBean() {
    }

    protected LinkInfoBean(Parcel in) {
        version = in.readLong();
        liveid = in.readString();
        sn = in.readString();
        is_link_sn = in.readString();
        // Nested parcelables are read with their own class loader so their CREATOR can be found; a
        // null relay or link written below comes back null.
        relay = in.readParcelable(Relay.class.getClassLoader());
        link = in.readParcelable(LinkBean.class.getClassLoader());
    }

    public static final Creator<LinkInfoBean> CREATOR = new Creator<LinkInfoBean>() {
        @Override
        public LinkInfoBean createFromParcel(Parcel in) {
            return new LinkInfoBean(in);
        }

        @Override
        public LinkInfoBean[] newArray(int size) {
            return new LinkInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeString(liveid);
        dest.writeString(sn);
        dest.writeString(is_link_sn);
        dest.writeParcelable(relay, flags);
        dest.writeParcelable(link, flags);
    }
}
