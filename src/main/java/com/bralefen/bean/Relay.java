/*
 * Holds a channel and several signature strings parsed from JSON, and picks between two of them in
 * opposite orders depending on which getter is called.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class Relay implements Parcelable {

	public String channel;
	private String usign_h265;
	private String usign;
	private String usign_ext;

	public void setUsign(String usign) {
		this.usign = usign;
	}

	public void setUsign_ext(String usign_ext) {
		this.usign_ext = usign_ext;
	}

	public void setUsign_h265(String usign_h265) {
		this.usign_h265 = usign_h265;
	}

	/**
	 * Prefers usign and falls back to usign_ext; TextUtils.isEmpty treats null and "" alike. With
	 * usign "a" and usign_ext "b" this returns "a".
	 */
	public String getMixUsign() {
		if(TextUtils.isEmpty(usign)){
			return usign_ext;
		}
		return usign;
	}

	public String getUsign_h265() {
		return usign_h265;
	}

	/**
	 * The reverse preference of getMixUsign: usign_ext wins when non-empty, so with usign "a" and
	 * usign_ext "b" this returns "b", and with usign_ext "" it returns "a".
	 */
	public String getUsign() {
		if(TextUtils.isEmpty(usign_ext)){
			return usign;
		}
		return usign_ext;
	}

	/**
	 * optString yields "" for a missing key, so no field is null after parsing and the getters'
	 * empty checks fall through to the other value.
	 */
	public static Relay fromJSON(JSONObject json){
		if(json == null){
			return null;
		}
		Relay relay = new Relay();
		relay.channel = json.optString("channel");
		relay.usign = json.optString("usign");
		relay.usign_h265 = json.optString("usign_h265");
		relay.usign_ext = json.optString("usign_ext");
		return relay;
	}


	@Override
	public String toString() {
		return "Relay{" +
				"channel='" + channel + '\'' +
				", usign='" + usign + '\'' +
				", usign_ext='" + usign_ext + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.channel);
		dest.writeString(this.usign);
		dest.writeString(this.usign_ext);
	}

	public Relay() {
	}

	protected Relay(Parcel in) {
		this.channel = in.readString();
		this.usign = in.readString();
		this.usign_ext = in.readString();
	}

	public static final Parcelable.Creator<Relay> CREATOR = new Parcelable.Creator<Relay>() {
		@Override
		public Relay createFromParcel(Parcel source) {
			return new Relay(source);
		}

		@Override
		public Relay[] newArray(int size) {
			return new Relay[size];
		}
	};
}
