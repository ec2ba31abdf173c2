/*
 * Holds four integer settings for a red-packet entry and moves them through an Android Parcel.
 * WorldRedPacketItemBean reads live_count as its fly count and show_time as seconds, which it
 * multiplies by 1000 to get its main display time.
 */
package com.bralefen.bean.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public class WorldRedPacketExtBean implements Parcelable {

    public int show_time;
    public int level;
    public int live_count;
    public int skinId;

    public WorldRedPacketExtBean() {
    }

    @Override
    public String toString() {
        return "WorldRedPacketExtBean{" +
                "show_time=" + show_time +
                ", level=" + level +
                ", live_count=" + live_count +
                ", skinId=" + skinId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Both use
        // show_time, level, live_count, skinId; if the orders differ, values land in the wrong
        // fields when the bean is read back.
        dest.writeInt(this.show_time);
        dest.writeInt(this.level);
        dest.writeInt(this.live_count);
        dest.writeInt(this.skinId);
    }

    protected WorldRedPacketExtBean(Parcel in) {
        this.show_time = in.readInt();
        this.level = in.readInt();
        this.live_count = in.readInt();
        this.skinId = in.readInt();
    }

    /**
     * Parcel readers use this to rebuild a bean through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WorldRedPacketExtBean> CREATOR = new Parcelable.Creator<WorldRedPacketExtBean>() {
        @Override
        public WorldRedPacketExtBean createFromParcel(Parcel source) {
            return new WorldRedPacketExtBean(source);
        }

        @Override
        public WorldRedPacketExtBean[] newArray(int size) {
            return new WorldRedPacketExtBean[size];
        }
    };
}
