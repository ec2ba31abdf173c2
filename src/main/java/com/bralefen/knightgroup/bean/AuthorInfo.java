/*
 * Carries an author's id, avatar, nickname, experience, level and live id as a Parcelable value
 * with plain getters and setters. writeToParcel and readFromParcel use the same field order, and
 * the CREATOR relies on that order to rebuild an instance.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorInfo implements Parcelable {
	
	public AuthorInfo(){}

	private int    uid;
	private String avatar;
	private String nickname;
	private int    exp;
	private int    level;
	private int    liveId;
	

	public String getAvatar() {
		return avatar;
	}


	public int getExp() {
		return exp;
	}


	public int getLevel() {
		return level;
	}


	public int getLiveId() {
		return liveId;
	}


	public String getNickname() {
		return nickname;
	}


	public int getUid() {
		return uid;
	}
	
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: uid, avatar, nickname, exp,
	 * level, liveId. Reordering only one side shifts every later value, and null strings survive
	 * the round trip.
	 */
	public void readFromParcel(Parcel source){
		uid      = source.readInt();
		avatar   = source.readString();
		nickname = source.readString();
	    exp      = source.readInt();
	    level    = source.readInt();
		liveId   = source.readInt();
		
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public void setExp(int exp) {
		this.exp = exp;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {	
		dest.writeInt(uid);
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeInt(exp);
		dest.writeInt(level);
		dest.writeInt(liveId);
	}
	
	/**
	 * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
	 * array of null slots.
	 */
	public static final Creator<AuthorInfo> CREATOR = new Creator<AuthorInfo>() {

		@Override
		public AuthorInfo createFromParcel(Parcel source) {
			return new AuthorInfo(source);
		}

		@Override
		public AuthorInfo[] newArray(int size) {
			return new AuthorInfo[size];
		}
	};
	
	protected AuthorInfo (Parcel source){
		readFromParcel(source);
	} 
	
	
}
