/*
 * Parcelable container for five lists of EquipmentPackBean, one per decoration category, passed
 * through a Parcel as typed lists in a fixed order.
 */
package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 装饰列表
 */

public class EquipmentPackList implements Parcelable {
    public List<EquipmentPackBean> mounts_list;
    public List<EquipmentPackBean> border_list;
    public List<EquipmentPackBean> medal_list;
    public List<EquipmentPackBean> title_list;
    public List<EquipmentPackBean> approach_list;

    public EquipmentPackList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EquipmentPackList> CREATOR = new Creator<EquipmentPackList>() {
        @Override
        public EquipmentPackList createFromParcel(Parcel source) {
            return new EquipmentPackList(source);
        }

        @Override
        public EquipmentPackList[] newArray(int size) {
            return new EquipmentPackList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five lists are written in the order that the parcel constructor reads them.
        // writeTypedList writes a null list as a null marker, and that marker comes back as null,
        // not as an empty list.
        dest.writeTypedList(this.mounts_list);
        dest.writeTypedList(this.border_list);
        dest.writeTypedList(this.medal_list);
        dest.writeTypedList(this.title_list);
        dest.writeTypedList(this.approach_list);
    }

    protected EquipmentPackList(Parcel in) {
        // Each list is rebuilt through EquipmentPackBean.CREATOR, so the element type must stay
        // Parcelable and keep a matching creator.
        this.mounts_list = in.createTypedArrayList(EquipmentPackBean.CREATOR);
        this.border_list = in.createTypedArrayList(EquipmentPackBean.CREATOR);
        this.medal_list = in.createTypedArrayList(EquipmentPackBean.CREATOR);
        this.title_list = in.createTypedArrayList(EquipmentPackBean.CREATOR);
        this.approach_list = in.createTypedArrayList(EquipmentPackBean.CREATOR);
    }
}
