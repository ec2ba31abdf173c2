/*
 * Holds one config record of an id, a name, a resource string and an MD5 string, and carries it
 * across Android Parcels or renders it as JSON text. writeToParcel, the Parcel constructor used by
 * CREATOR and readFromParcel all handle the fields in the order id, name, res, md5, and that
 * shared order is what lets a written record come back intact.
 */
package com.bralefen.cloudcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;

public class AIExplainDreamConfigInfo implements Parcelable {

    // ID
    public int id;

    // 名称
    public String name;

    // 资源
    public String res;

    // MD5校验码
    public String md5;

    /**
     * Refills an existing instance in place; it must read exactly what writeToParcel writes, in
     * the same order, or later values in a shared Parcel shift.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        res = parcel.readString();
        md5 = parcel.readString();
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }

    public static final Parcelable.Creator<AIExplainDreamConfigInfo> CREATOR = new Parcelable.Creator<AIExplainDreamConfigInfo>() {
        @Override
        public AIExplainDreamConfigInfo createFromParcel(Parcel in) {
            return new AIExplainDreamConfigInfo(in);
        }

        @Override
        public AIExplainDreamConfigInfo[] newArray(int size) {
            return new AIExplainDreamConfigInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(res);
        parcel.writeString(md5);
    }

    protected AIExplainDreamConfigInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.res = in.readString();
        this.md5 = in.readString();
    }

    public AIExplainDreamConfigInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
