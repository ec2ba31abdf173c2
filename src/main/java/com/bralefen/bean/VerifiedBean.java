/*
 * Holds verification details (labels, credential info, type, real name, status flags) on top of
 * BaseBean, and passes part of them through Parcels after BaseBean's own data.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class VerifiedBean extends BaseBean implements Parcelable {

	public List<String> label;
	public String credentials;
	public int type;
	public String realname;
	public boolean official;
	public String error;
	public String idcard;
	public int status;

	public String credentials_address;
	public String credentials_effective_contact;
	public String credentials_production_category;
	public int is_show_credentials;
	
	public VerifiedBean() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only label, credentials, type, realname and official go into the parcel, after the BaseBean
	 * part; the Parcel constructor reads them back in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(label);
		dest.writeString(credentials);
		dest.writeInt(type);
		dest.writeString(realname);
		// The boolean is stored as one byte, 1 or 0; reading treats any nonzero byte as true.
		dest.writeByte(official ? (byte) 1 : (byte) 0);
	}

	protected VerifiedBean(Parcel source) {
		super(source);
		label = source.createStringArrayList();
		credentials = source.readString();
		type = source.readInt();
		realname = source.readString();
		official = source.readByte() != 0;
	}

	public static final Creator<VerifiedBean> CREATOR = new Creator<VerifiedBean>() {
		@Override
		public VerifiedBean createFromParcel(Parcel source) {
			return new VerifiedBean(source);
		}

		@Override
		public VerifiedBean[] newArray(int size) {
			return new VerifiedBean[size];
		}
	};
}
