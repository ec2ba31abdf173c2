/*
 * Holds a decoration's effect resources in several formats, along with a description and an avatar
 * flag, and chooses which effect to play. getEffectByRule uses isH264Exist and isWebmExist, each
 * of which needs a non-null bean with a non-empty ver and url. The object travels between
 * components as a Parcelable.
 */
package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 装饰属性
 */

public class EquipmentProperty implements Parcelable {
    public EquipmentEffectBean effect;
    public EquipmentEffectBean effectWebm;
    public EquipmentEffectBean effectH264;
    public EquipmentEffectBean effectAnim;
    public String desc;

    // 优先 H264，其次 Webm，否则默认资源
    public EquipmentEffectBean getEffectByRule() {
        // For example, an effectH264 with a url but an empty ver fails isH264Exist, so a complete
        // effectWebm is returned instead. If neither qualifies, effect is returned even when it is
        // null. effectAnim is never chosen here.
        if (isH264Exist()) {
            return effectH264;
        } else if (isWebmExist()) {
            return effectWebm;
        } else {
            return effect;
        }
    }

    public boolean isH264Exist() {
        return effectH264 != null && !TextUtils.isEmpty(effectH264.ver) && !TextUtils.isEmpty(effectH264.url);
    }

    public boolean isWebmExist() {
        return effectWebm != null && !TextUtils.isEmpty(effectWebm.ver) && !TextUtils.isEmpty(effectWebm.url);
    }

    /**
     * Only the exact string "1" makes withAvatar return true; null, "0" or " 1" give false.
     */
    private String with_avatar;

    public boolean withAvatar() {
        return TextUtils.equals(with_avatar, "1");
    }

    public EquipmentProperty() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EquipmentProperty> CREATOR = new Creator<EquipmentProperty>() {
        @Override
        public EquipmentProperty createFromParcel(Parcel source) {
            return new EquipmentProperty(source);
        }

        @Override
        public EquipmentProperty[] newArray(int size) {
            return new EquipmentProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // effect, effectWebm, effectH264, desc, effectAnim and with_avatar are written, in this order. The parcel
        // constructor must read them back in the same order.
        dest.writeParcelable(this.effect, flags);
        dest.writeParcelable(this.effectWebm, flags);
        dest.writeParcelable(this.effectH264, flags);
        dest.writeString(this.desc);
        dest.writeParcelable(this.effectAnim, flags);
        dest.writeString(this.with_avatar);
    }

    protected EquipmentProperty(Parcel in) {
        // Reads use EquipmentEffectBean's class loader so the nested parcelables can be recreated.
        // A field written as null reads back as null.
        this.effect = in.readParcelable(EquipmentEffectBean.class.getClassLoader());
        this.effectWebm = in.readParcelable(EquipmentEffectBean.class.getClassLoader());
        this.effectH264 = in.readParcelable(EquipmentEffectBean.class.getClassLoader());
        this.desc = in.readString();
        this.effectAnim = in.readParcelable(EquipmentEffectBean.class.getClassLoader());
        this.with_avatar = in.readString();
    }
}
