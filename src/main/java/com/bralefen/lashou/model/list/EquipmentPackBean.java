package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One equipment of the catalogue: its id (what a user's equipments name), its name, the text shown
 * after a user's name when it is worn into a room, its resources (property) and, for mounts and
 * entry effects, the banner settings (enterProperty).
 */
public class EquipmentPackBean implements Parcelable {
    public String id;
    public String name;
    public String text;
    public EquipmentProperty property;
    public EquipmentEnterPropertyData enterProperty;

    public EquipmentPackBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.text);
        dest.writeParcelable(this.property, flags);
        dest.writeParcelable(this.enterProperty, flags);
    }

    protected EquipmentPackBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.text = in.readString();
        this.property = in.readParcelable(EquipmentProperty.class.getClassLoader());
        this.enterProperty = in.readParcelable(EquipmentEnterPropertyData.class.getClassLoader());
    }

    public static final Creator<EquipmentPackBean> CREATOR = new Creator<EquipmentPackBean>() {
        @Override
        public EquipmentPackBean createFromParcel(Parcel source) {
            return new EquipmentPackBean(source);
        }

        @Override
        public EquipmentPackBean[] newArray(int size) {
            return new EquipmentPackBean[size];
        }
    };
}
