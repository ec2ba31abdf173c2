/*
 * Holds the state of one befall process so it can pass through a Parcel: a status code, button
 * state, countdown seconds, text, the author involved and the list of users taking part. The
 * nested AuthorInfo and BefallUserInfo values are parceled through their own CREATORs. The order
 * in writeToParcel must therefore stay in step with readFromParcel here and with the field order
 * inside those two classes.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BefallProcessInfo implements Parcelable{
	public BefallProcessInfo(){}
	
	/**
	 * Named codes for status; nothing in this class checks that status holds one of them.
	 */
	public static final int STATUS_BEFALL_NONE_BEFALL       = 1;//未被劈
	public static final int STATUS_BEFALL_IN_BEFALLING      = 2;//被劈中
	public static final int STATUS_BEFALL_FUNCTION_COOLING  = 3;//劈中冷却中
	public static final int STATUS_BEFALL_BEFALL_SUCCESS    = 4;//加入骑士团成功
	
	private String              befallDetailUrl;
	
	private String text;
	private int status;
	private int buttonStatus;
	private int leftSeconds;
	private int userJoinKnight;
	private AuthorInfo  authorInfo;
	private int userNum;
	private List<BefallUserInfo> befallUserInfo;
	
	public AuthorInfo getAuthorInfo() {
		return authorInfo;
	}



	public String getBefallDetailUrl() {
		return befallDetailUrl;
	}



	public List<BefallUserInfo> getBefallUserInfo() {
		return befallUserInfo;
	}



	public int getButtonStatus() {
		return buttonStatus;
	}


	public int getLeftSeconds() {
		return leftSeconds;
	}




	public int getStatus() {
		return status;
	}


	public String getText() {
		return text;
	}


	public int getUserJoinKnight() {
		return userJoinKnight;
	}


	public int getUserNum() {
		return userNum;
	}

	/**
	 * Mirrors writeToParcel field by field, and buttonStatus comes before status even though
	 * status is declared first. authorInfo is read with AuthorInfo's class loader. befallUserInfo
	 * comes back null if a null list was written, and otherwise as a new ArrayList.
	 */
	public void readFromParcel(Parcel source){
		befallDetailUrl = source.readString();
		buttonStatus    = source.readInt();
		status          = source.readInt();
		text            = source.readString();
		leftSeconds     = source.readInt();
		userJoinKnight  = source.readInt();
		authorInfo      = source.readParcelable(AuthorInfo.class.getClassLoader());
		userNum         = source.readInt();
		befallUserInfo  = source.createTypedArrayList(BefallUserInfo.CREATOR);
	}
	
	public void setAuthorInfo(AuthorInfo authorInfo) {
		this.authorInfo = authorInfo;
	}

	public void setBefallDetailUrl(String befallDetailUrl) {
		this.befallDetailUrl = befallDetailUrl;
	}
	
	public void setBefallUserInfo(List<BefallUserInfo> befallUserInfo) {
		this.befallUserInfo = befallUserInfo;
	}
	public void setButtonStatus(int buttonStatus) {
		this.buttonStatus = buttonStatus;
	}
	public void setLeftSeconds(int leftSeconds) {
		this.leftSeconds = leftSeconds;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}


	public void setUserJoinKnight(int userJoinKnight) {
		this.userJoinKnight = userJoinKnight;
	}



	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}



	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(befallDetailUrl);
		dest.writeInt(buttonStatus);
		dest.writeInt(status);
		dest.writeString(text);
		dest.writeInt(leftSeconds);
		dest.writeInt(userJoinKnight);
		// Writes the class name before the author's fields, so a null authorInfo reads back as
		// null.
		dest.writeParcelable(authorInfo,flags);
		dest.writeInt(userNum);
		// Writes the size first, -1 for a null list, then each element without its class name.
		dest.writeTypedList(befallUserInfo);
	}
	
	public static final Parcelable.Creator<BefallProcessInfo>CREATOR = new Parcelable.Creator<BefallProcessInfo>() {

		@Override
		public BefallProcessInfo createFromParcel(Parcel source) {
			return new BefallProcessInfo(source);
		}

		@Override
		public BefallProcessInfo[] newArray(int size) {
			return new BefallProcessInfo[size];
		}       
	};

	
	protected BefallProcessInfo(Parcel source){
		readFromParcel(source);
	}
	
}
