/*
 * Carries a type code, an author uid, an item id and an item name, and writes them to and rebuilds
 * them from an Android Parcel.
 */
package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftViewEventBean implements Parcelable {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_BACKPACK = 2;

    /**
     * Nothing ties this to TYPE_GIFT or TYPE_BACKPACK; any int passes unchanged through the
     * constructor and the parcel.
     */
    public int type;
    public String authorUid;
    public long itemId;
    public String itemName;

    public GiftViewEventBean(int type, String authorUid, long itemId, String itemName) {
        this.type = type;
        this.authorUid = authorUid;
        this.itemId = itemId;
        this.itemName = itemName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, long, string must match the Parcel constructor below, or every
        // later read shifts.
        dest.writeInt(this.type);
        dest.writeString(this.authorUid);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemName);
    }

    protected GiftViewEventBean(Parcel in) {
        this.type = in.readInt();
        this.authorUid = in.readString();
        this.itemId = in.readLong();
        this.itemName = in.readString();
    }

    /**
     * The framework rebuilds instances through this; createFromParcel hands the parcel to the
     * protected constructor.
     */
    public static final Creator<GiftViewEventBean> CREATOR = new Creator<GiftViewEventBean>() {
        @Override
        public GiftViewEventBean createFromParcel(Parcel source) {
            return new GiftViewEventBean(source);
        }

        @Override
        public GiftViewEventBean[] newArray(int size) {
            return new GiftViewEventBean[size];
        }
    };
}
