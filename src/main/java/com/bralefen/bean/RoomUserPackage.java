/*
 * Wraps a single ActivityBean field and passes it through Parcels as one nested Parcelable.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.equipments.activity.ActivityBean;

public class RoomUserPackage implements Parcelable{

	public ActivityBean worship_equip;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class name before its data, which also lets a null
		// field round-trip; readParcelable below uses ActivityBean's class loader to find that
		// class.
		dest.writeParcelable(this.worship_equip, flags);
	}

	public RoomUserPackage() {
	}

	protected RoomUserPackage(Parcel in) {
		this.worship_equip = in.readParcelable(ActivityBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<RoomUserPackage> CREATOR = new Parcelable.Creator<RoomUserPackage>() {
		@Override
		public RoomUserPackage createFromParcel(Parcel source) {
			return new RoomUserPackage(source);
		}

		@Override
		public RoomUserPackage[] newArray(int size) {
			return new RoomUserPackage[size];
		}
	};
}
