/*
 * Describes one anchor in a link or PK session: link id, anchor profile, stream number, screen
 * position, type, relay info and live id. It is filled from a Parcel or, as the element type of
 * LinkBean's master list, from JSON. The Parcel constructor and writeToParcel share one field
 * order.
 */
package com.bralefen.bean.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;

public class MasterLink implements Parcelable {
    public String linkid;
    public AuchorBean author;  // 主播信息
    public String sn;
    public String position; // 该主播的position 位置
    public int type;

    public Relay relay; // 加入PK时的俩传递的流信息

    public String liveid;

    /**
     * Reads fields in the order writeToParcel writes them, linkid first and liveid last; changing
     * either side alone shifts every later read.
     */
    protected MasterLink(Parcel in) {
        linkid = in.readString();
        author = in.readParcelable(AuchorBean.class.getClassLoader());
        sn = in.readString();
        position = in.readString();
        type = in.readInt();
        relay = in.readParcelable(Relay.class.getClassLoader());
        liveid = in.readString();
    }

    public static final Creator<MasterLink> CREATOR = new Creator<MasterLink>() {
        @Override
        public MasterLink createFromParcel(Parcel in) {
            return new MasterLink(in);
        }

        @Override
        public MasterLink[] newArray(int size) {
            return new MasterLink[size];
        }
    };

    @Override
    public String toString() {
        // Prints author under the label guest, and relay and liveid are not included in the
        // output.
        return "MasterLink{" +
                "linkid='" + linkid + '\'' +
                ", guest='" + author + '\'' +
                ", sn='" + sn + '\'' +
                ", position='" + position + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkid);
        dest.writeParcelable(author, flags);
        dest.writeString(sn);
        dest.writeString(position);
        dest.writeInt(type);
        dest.writeParcelable(relay, flags);
        dest.writeString(liveid);
    }

    public MasterLink() {
    }
}
