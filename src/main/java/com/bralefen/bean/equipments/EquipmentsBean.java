/*
 * Carries a user's worn equipment between screens as a parcel. Its only state is activity:
 * writeToParcel writes it, the parcel constructor reads it back, and CREATOR is what Android calls
 * to rebuild the bean.
 */
package com.bralefen.bean.equipments;

import android.os.Parcel;
import android.os.Parcelable;
import com.bralefen.bean.equipments.activity.ActivityBean;

/**
 * What a user wears: the equipment slots are in activity.
 */
public class EquipmentsBean implements Parcelable {
    public ActivityBean activity;

    public EquipmentsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.activity, flags);
    }

    protected EquipmentsBean(Parcel in) {
        // The ActivityBean class loader lets the parcel load the class recorded when activity was
        // written. A null activity is written as null and reads back as null.
        this.activity = in.readParcelable(ActivityBean.class.getClassLoader());
    }

    public static final Creator<EquipmentsBean> CREATOR = new Creator<EquipmentsBean>() {
        @Override
        public EquipmentsBean createFromParcel(Parcel source) {
            return new EquipmentsBean(source);
        }

        @Override
        public EquipmentsBean[] newArray(int size) {
            return new EquipmentsBean[size];
        }
    };
}
