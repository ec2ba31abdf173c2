/*
 * Top-one contributor details for a rank message, built from a JSON object by parse and carried
 * through a Parcel as four strings.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChatContributeTopInfo implements Parcelable {

    public String resourceUrl;
    public String nickname;
    public String avatar;
    public String specialEffectsMsg;

    public ChatContributeTopInfo() {
    }

    /**
     * A null object yields null, and missing keys give empty strings. The return in finally hands
     * back the object even if a read throws, keeping the fields set before the failure.
     */
    public static ChatContributeTopInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatContributeTopInfo cropAuthorInfo = new ChatContributeTopInfo();
        try {
            cropAuthorInfo.resourceUrl = json.optString("resourceUrl");
            cropAuthorInfo.nickname = json.optString("nickname");
            cropAuthorInfo.avatar = json.optString("avatar");
            cropAuthorInfo.specialEffectsMsg = json.optString("specialEffectsMsg");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return cropAuthorInfo;
        }
    }

    /**
     * Lists all four fields; a null field prints as null.
     */
    @Override
    public String toString() {
        return "ChatContributeTopInfo{" +
                "resourceUrl='" + resourceUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", specialEffectsMsg='" + specialEffectsMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in a fixed order that the Parcel constructor reads back; changing
     * one side without the other moves values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resourceUrl);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.specialEffectsMsg);
    }

    protected ChatContributeTopInfo(Parcel in) {
        this.resourceUrl = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.specialEffectsMsg = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor, which is what readParcelable in
     * ChatContributeRankInfo relies on.
     */
    public static final Creator<ChatContributeTopInfo> CREATOR = new Creator<ChatContributeTopInfo>() {
        @Override
        public ChatContributeTopInfo createFromParcel(Parcel source) {
            return new ChatContributeTopInfo(source);
        }

        @Override
        public ChatContributeTopInfo[] newArray(int size) {
            return new ChatContributeTopInfo[size];
        }
    };
}
