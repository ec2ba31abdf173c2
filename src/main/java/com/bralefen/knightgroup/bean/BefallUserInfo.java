/*
 * One participant in a befall process, parceled through public fields with no getters. It uses the
 * same layout as AuthorInfo, followed by a sponsorIn flag.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BefallUserInfo implements Parcelable {
	public BefallUserInfo(){};

	public String   avatar;
	public int      exp;
	public int      level;
	public String   nickname;
	public boolean  sponsorIn;
	public int      uid;
	public int      liveId;



	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in write order; the flag is stored as a byte, so any non-zero byte reads as true.
	 */
	public void readFromParcel(Parcel source){
		uid      = source.readInt();
		avatar   = source.readString();
		nickname = source.readString();
		exp      = source.readInt();
		level    = source.readInt();
		liveId   = source.readInt();
		sponsorIn   = source.readByte() != 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(uid);
		out.writeString(avatar);
		out.writeString(nickname);
		out.writeInt(exp);
		out.writeInt(level);
		out.writeInt(liveId);
		// The boolean goes as one byte, 1 or 0, and stays the last value so it matches
		// readFromParcel.
		out.writeByte((byte) (sponsorIn ? 1:0));
	}
	
	
	public static final Creator<BefallUserInfo>CREATOR = new Creator<BefallUserInfo>() {

		@Override
		public BefallUserInfo createFromParcel(Parcel source) {
			return new BefallUserInfo(source);
		}

		@Override
		public BefallUserInfo[] newArray(int size) {
			return new BefallUserInfo[size];
		}
	};
	protected BefallUserInfo(Parcel source){
		readFromParcel(source);
	}

	
}
