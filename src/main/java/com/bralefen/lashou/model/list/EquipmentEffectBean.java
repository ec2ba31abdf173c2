package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One resource file of an equipment (a png for borders and medals, a zip for mounts and entry
 * effects): ver names it on disk, url is where it is downloaded from.
 */
public class EquipmentEffectBean implements Parcelable {
    public String ver;
    public String ext;
    public String url;
    public String md5;

    public EquipmentEffectBean() {
    }

    public boolean isValidZip() {
        return "zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    public boolean isValidPng() {
        return "png".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ver);
        dest.writeString(this.ext);
        dest.writeString(this.url);
        dest.writeString(this.md5);
    }

    protected EquipmentEffectBean(Parcel in) {
        this.ver = in.readString();
        this.ext = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
    }

    public static final Creator<EquipmentEffectBean> CREATOR = new Creator<EquipmentEffectBean>() {
        @Override
        public EquipmentEffectBean createFromParcel(Parcel source) {
            return new EquipmentEffectBean(source);
        }

        @Override
        public EquipmentEffectBean[] newArray(int size) {
            return new EquipmentEffectBean[size];
        }
    };
}
