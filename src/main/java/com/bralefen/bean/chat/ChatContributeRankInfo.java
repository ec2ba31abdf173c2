/*
 * Contribution-rank message: parse fills the alert texts, uid, rank and optional top-one details
 * from JSON. Parcelling appends these five values after the data the parent classes write, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChatContributeRankInfo extends BaseChatText {

    public String alertMsg;
    public String uid;
    public String rank;
    public String onlineAlertMsg;
    public ChatContributeTopInfo top1Info; //top1时的信息

    @Override
    protected boolean parse(JSONObject json) {
        // Missing string keys become empty strings, and top1Info is null when the key is absent or
        // not an object. Returns false only if something throws.
        try {
            alertMsg = json.optString("alertMsg");
            uid = json.optString("uid");
            rank = json.optString("rank");
            top1Info = ChatContributeTopInfo.parse(json.optJSONObject("top1Info"));
            onlineAlertMsg = json.optString("onlineAlertMsg");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public ChatContributeRankInfo(){

    }

    /**
     * Reads only this class's five values, in writeToParcel's order and without the inherited
     * ones, so the parcel must already be positioned past the parent data.
     */
    public void readFromParcel(Parcel in) {
        alertMsg = in.readString();
        uid = in.readString();
        rank = in.readString();
        top1Info = in.readParcelable(ChatContributeTopInfo.class.getClassLoader());
        onlineAlertMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(alertMsg);
        dest.writeString(uid);
        dest.writeString(rank);
        dest.writeParcelable(top1Info,flags);
        dest.writeString(onlineAlertMsg);
    }

    protected ChatContributeRankInfo(Parcel in) {
        // super(in) must run first because writeToParcel writes the parent data before these
        // fields.
        super(in);
        alertMsg = in.readString();
        uid = in.readString();
        rank = in.readString();
        top1Info = in.readParcelable(ChatContributeTopInfo.class.getClassLoader());
        onlineAlertMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatContributeRankInfo> CREATOR = new Parcelable.Creator<ChatContributeRankInfo>() {
        @Override
        public ChatContributeRankInfo createFromParcel(Parcel source) {
            return new ChatContributeRankInfo(source);
        }

        @Override
        public ChatContributeRankInfo[] newArray(int size) {
            return new ChatContributeRankInfo[size];
        }
    };
}
