/*
 * Describes one red packet (sender, amount, count, queue position, status, timing) parsed from
 * JSON via JSONUtils and carried between components as a Parcelable. fromJSON derives leftTime
 * from the two timestamps, getLeftTimeStr formats it, and the parcel writes type last although it
 * is declared first.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.utils.TimeUtils;

import org.json.JSONObject;

public class RenqiRedPacketInfo implements Parcelable {

	/**
	 * Starts at 1 for instances built by the no-arg constructor.
	 */
	public int type = 1;
	public long nowTimestamp;
	public long endTimestamp;
	public int num;// 红包数量
	public String feedId;
	public int queueNum;//次序
	public AuchorBean senderUserInfo;
	public int status;
	public long amount;
	public String rule;
	public String tsId;
	public long version;
	public long leftTime;

	public static RenqiRedPacketInfo fromJSON(JSONObject json) {
		if(json == null) {
			return null;
		}

		// If JSONUtils.fromJson throws, this default instance (type 1, everything else zero or
		// null) is returned; if it returns null, the subtraction below throws, is caught, and null
		// is returned.
		RenqiRedPacketInfo info = new RenqiRedPacketInfo();
		try {
			info = JSONUtils.fromJson(RenqiRedPacketInfo.class,json.toString());
			// Remaining time as the difference of the two timestamps, in whatever unit the JSON
			// uses: end 1500 minus now 1000 gives 500.
			info.leftTime = info.endTimestamp-info.nowTimestamp;
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Prepends a countdown label to the duration formatted by TimeUtils.formatDuration.
	 */
	public String getLeftTimeStr(){
		return "倒计时：" + TimeUtils.formatDuration(leftTime);
	}

	@Override
	public String toString() {
		return "RenqiRedPacketInfo{" +
				"nowTimestamp=" + nowTimestamp +
				", endTimestamp=" + endTimestamp +
				", num=" + num +
				", feedId='" + feedId + '\'' +
				", queueNum=" + queueNum +
				", senderUserUid=" + (senderUserInfo != null ? senderUserInfo.getUid(): "" ) +
				", status=" + status +
				", amount=" + amount +
				", rule='" + rule + '\'' +
				", tsId='" + tsId + '\'' +
				", version=" + version +
				", leftTime=" + leftTime +
				", type=" + type +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.nowTimestamp);
		dest.writeLong(this.endTimestamp);
		dest.writeInt(this.num);
		dest.writeString(this.feedId);
		dest.writeInt(this.queueNum);
		// writeParcelable stores the object's class name before its data, so a null sender is
		// allowed; the constructor reads it back with AuchorBean's class loader.
		dest.writeParcelable(this.senderUserInfo, flags);
		dest.writeInt(this.status);
		dest.writeLong(this.amount);
		dest.writeString(this.rule);
		dest.writeString(this.tsId);
		dest.writeLong(this.version);
		dest.writeLong(this.leftTime);
		dest.writeInt(this.type);
	}

	public RenqiRedPacketInfo() {
	}

	protected RenqiRedPacketInfo(Parcel in) {
		this.nowTimestamp = in.readLong();
		this.endTimestamp = in.readLong();
		this.num = in.readInt();
		this.feedId = in.readString();
		this.queueNum = in.readInt();
		this.senderUserInfo = in.readParcelable(AuchorBean.class.getClassLoader());
		this.status = in.readInt();
		this.amount = in.readLong();
		this.rule = in.readString();
		this.tsId = in.readString();
		this.version = in.readLong();
		this.leftTime = in.readLong();
		this.type = in.readInt();
	}

	public static final Parcelable.Creator<RenqiRedPacketInfo> CREATOR = new Parcelable.Creator<RenqiRedPacketInfo>() {
		@Override
		public RenqiRedPacketInfo createFromParcel(Parcel source) {
			return new RenqiRedPacketInfo(source);
		}

		@Override
		public RenqiRedPacketInfo[] newArray(int size) {
			return new RenqiRedPacketInfo[size];
		}
	};
}
