/*
 * One befall entry in the group hall, bundling a status, live id, club and user info, participant
 * count, time text and a light flag into a Parcelable.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupHallBefallItem implements Parcelable {

    public int status;
    public String liveId;
    public KnightClubInfo clubInfo;
    public KnightUserInfo userInfo;
    public int befallUserNum;
    public String befallTime;
    public boolean befallLight;

    public GroupHallBefallItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must follow writeToParcel's order exactly. The club and user objects are read with their own
     * classes' loaders. Each is stored with its class name, so a null written there reads back as
     * null.
     */
    public void readFromParcel(Parcel source) {
        status = source.readInt();
        liveId = source.readString();
        clubInfo = source.readParcelable(KnightClubInfo.class.getClassLoader());
        userInfo = source.readParcelable(KnightUserInfo.class.getClassLoader());
        befallUserNum = source.readInt();
        befallTime = source.readString();
        befallLight = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(liveId);
        dest.writeParcelable(clubInfo, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeInt(befallUserNum);
        dest.writeString(befallTime);
        // The flag goes as a single byte, 1 for true and 0 for false, and readFromParcel treats
        // any non-zero byte as true.
        dest.writeByte(befallLight ? (byte) 1 : 0);
    }

    public static final Parcelable.Creator<GroupHallBefallItem> CREATOR = new Parcelable.Creator<GroupHallBefallItem>() {

        @Override
        public GroupHallBefallItem createFromParcel(Parcel source) {
            return new GroupHallBefallItem(source);
        }

        @Override
        public GroupHallBefallItem[] newArray(int size) {
            return new GroupHallBefallItem[size];
        }
    };

    protected GroupHallBefallItem(Parcel source) {
        readFromParcel(source);
    }

}
