/*
 * Holds the data for a gift-wall mini card (image URLs, a count kept both as text and as an int, a
 * type, a name, a version and two jump URLs) and carries it across Android Parcels. writeToParcel,
 * the Parcel constructor and readFromParcel all use one field order, so a field added to one must
 * be added to the other two at the same position.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftWallMiniCardBean implements Parcelable {
	
	public String bg_skin_personal_url;
	public String default_icon;
	public String bg_skin_gift_panel_url;
	public String light_num_str;
	public int light_num;
	public String type;
	public String name;
	public int version;
	public String jump_url_half;
	public String jump_url_full;
	
	public GiftWallMiniCardBean() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Refills an existing instance from a parcel written by writeToParcel, reading the same ten
	 * values in the same order as the Parcel constructor.
	 */
	public void readFromParcel(Parcel source) {
		bg_skin_personal_url = source.readString();
		default_icon = source.readString();
		bg_skin_gift_panel_url = source.readString();
		light_num_str = source.readString();
		light_num = source.readInt();
		type = source.readString();
		name = source.readString();
		version = source.readInt();
		jump_url_half = source.readString();
		jump_url_full = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bg_skin_personal_url);
		dest.writeString(default_icon);
		dest.writeString(bg_skin_gift_panel_url);
		dest.writeString(light_num_str);
		dest.writeInt(light_num);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeInt(version);
		dest.writeString(jump_url_half);
		dest.writeString(jump_url_full);
	}
	
	protected GiftWallMiniCardBean(Parcel source) {
		bg_skin_personal_url = source.readString();
		default_icon = source.readString();
		bg_skin_gift_panel_url = source.readString();
		light_num_str = source.readString();
		light_num = source.readInt();
		type = source.readString();
		name = source.readString();
		version = source.readInt();
		jump_url_half = source.readString();
		jump_url_full = source.readString();
	}

	/**
	 * Used by Parcel to rebuild instances; createFromParcel delegates to the protected
	 * constructor.
	 */
	public static final Creator<GiftWallMiniCardBean> CREATOR = new Creator<GiftWallMiniCardBean>() {
		@Override
		public GiftWallMiniCardBean createFromParcel(Parcel source) {
			return new GiftWallMiniCardBean(source);
		}

		@Override
		public GiftWallMiniCardBean[] newArray(int size) {
			return new GiftWallMiniCardBean[size];
		}
	};
}
