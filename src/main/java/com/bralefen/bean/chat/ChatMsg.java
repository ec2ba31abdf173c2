/*
 * Reads a chat line's sender, text, paid-comment levels, song id and optional riddle from chat
 * JSON. It also marks whether the current user sent the line. The same fields are carried through
 * a Parcel in one fixed order.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;
import com.engine.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's chat line in a room (type 9). giftLevel or giftComment above 0 marks a paid comment
 * that also flies across the screen; a song request carries its songid; a riddle message carries
 * its riddle. isHistory is set for lines loaded from the room's history, isSender for the user's
 * own lines.
 */
public class ChatMsg extends BaseChatText {
    public int giftLevel;
    public int giftComment;
    public long songid;
    public boolean setlabels;
    public int business_push;
    public ChatRiddleBean riddle;
    /**
     * parse never sets this; it is set by whoever adds the line from the history, and it survives
     * parceling.
     */
    public boolean isHistory;
    public boolean isSender;

    public ChatMsg() {
    }

    public com.bralefen.bean.AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    protected boolean parse(JSONObject json) {
        // A missing or non-object "userinfo" makes getJSONObject throw. The line is then rejected
        // outright instead of the exception being printed and ignored.
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
        } catch (JSONException e) {
            return false;
        }
        // Without a "text" key, the text already set from the JSON's base fields is kept.
        if (json.has("text")) {
            text = json.optString("text");
        }
        giftLevel = json.optInt("giftLevel");
        giftComment = json.optInt("giftComment");
        songid = json.optLong("songid");
        setlabels = json.optBoolean("setlabels");
        business_push = json.optInt("business_push");
        JSONObject riddleJson = json.optJSONObject("riddle");
        if (riddleJson != null) {
            riddle = JSONUtils.fromJson(ChatRiddleBean.class, riddleJson.toString());
        }
        // Compares the sender's uid with the logged-in user's id; a null sender gives false.
        isSender = mAuthorBean != null && TextUtils.equals(mAuthorBean.uid, UserUtilsLite.getUserId());
        return mAuthorBean != null;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them after the superclass's
     * part; a new field needs the same position in both.
     */
    protected ChatMsg(Parcel in) {
        super(in);
        giftLevel = in.readInt();
        giftComment = in.readInt();
        songid = in.readLong();
        setlabels = in.readByte() != 0;
        business_push = in.readInt();
        // The riddle may be null; writeParcelable writes null as a marker that readParcelable
        // reads back as null.
        riddle = in.readParcelable(ChatRiddleBean.class.getClassLoader());
        isHistory = in.readByte() != 0;
        isSender = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(giftLevel);
        dest.writeInt(giftComment);
        dest.writeLong(songid);
        dest.writeByte(setlabels ? (byte) 1 : (byte) 0);
        dest.writeInt(business_push);
        dest.writeParcelable(riddle, flags);
        dest.writeByte(isHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(isSender ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            return new ChatMsg(source);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };
}
