/*
 * Carries a three-field skin record of id, name and resource string across Android Parcels, and
 * renders it as JSON text through JSONUtils. It has no MD5 field, and its Parcel writer and both
 * readers keep the order id, name, res.
 */
package com.bralefen.cloudcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;

public class WorldRedPacketSkinConfigInfo implements Parcelable {

    // 皮肤ID
    public int id;

    // 皮肤名称
    public String name;

    // 皮肤资源
    public String res;

    /**
     * Reuses an existing instance; it must read exactly the three values writeToParcel writes, in
     * the same order, or later values in a shared Parcel are misread.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        res = parcel.readString();
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }

    public static final Parcelable.Creator<WorldRedPacketSkinConfigInfo> CREATOR = new Parcelable.Creator<WorldRedPacketSkinConfigInfo>() {
        @Override
        public WorldRedPacketSkinConfigInfo createFromParcel(Parcel in) {
            return new WorldRedPacketSkinConfigInfo(in);
        }

        @Override
        public WorldRedPacketSkinConfigInfo[] newArray(int size) {
            return new WorldRedPacketSkinConfigInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(res);
    }

    protected WorldRedPacketSkinConfigInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.res = in.readString();
    }

    public WorldRedPacketSkinConfigInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
