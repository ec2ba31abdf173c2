/*
 * Describes one downloadable skin package by id, name, resource link and MD5, and moves it between
 * Parcels, JSON and value comparisons. The Parcel writer, the Parcel constructor and
 * readFromParcel all use the order id, name, res, md5. SkinConfigManager reads name to place the
 * skin folder, res to download and md5 to verify the archive, and the two file-name constants name
 * files it reads from the unpacked folder.
 */
package com.bralefen.cloudcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinConfigInfo implements Parcelable {

    // 皮肤ID
    public int id;

    // 皮肤名称
    public String name;

    // 皮肤下载链接
    public String res;

    // 皮肤文件MD5校验码
    public String md5;

    /**
     * Must mirror writeToParcel field for field; adding a field means changing all three Parcel
     * methods together.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        res = parcel.readString();
        md5 = parcel.readString();
    }

    public static final Parcelable.Creator<SkinConfigInfo> CREATOR = new Parcelable.Creator<SkinConfigInfo>() {
        @Override
        public SkinConfigInfo createFromParcel(Parcel in) {
            return new SkinConfigInfo(in);
        }

        @Override
        public SkinConfigInfo[] newArray(int size) {
            return new SkinConfigInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(res);
        parcel.writeString(md5);
    }

    protected SkinConfigInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.res = in.readString();
        this.md5 = in.readString();
    }

    public SkinConfigInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * File in an unpacked skin folder whose beginTime and endTime fields decide whether the skin
     * is in effect.
     */
    public static final String FILE_CONFIG_JSON = "config.json";

    /**
     * File whose whole text is stored as the skin's colour configuration.
     */
    public static final String FILE_MAIN_COLORS_JSON = "main_colors.json";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SkinConfigInfo skinConfigInfo = (SkinConfigInfo) o;
        // All four fields take part, matching hashCode, so records with equal fields are
        // interchangeable as keys in hashed collections.
        return id == skinConfigInfo.id
                && Objects.equals(name, skinConfigInfo.name)
                && Objects.equals(res, skinConfigInfo.res)
                && Objects.equals(md5, skinConfigInfo.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, res, md5);
    }

    @Override
    public String toString() {
        return "SkinConfigInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", res='" + res + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     * Builds the object key by key; a JSONException is printed and not rethrown, so the object is
     * returned with whatever keys were put before the failure.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("name", name);
            jo.put("res", res);
            jo.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
