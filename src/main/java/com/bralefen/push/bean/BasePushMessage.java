package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The common part of every push the app receives (long connection, push SDKs, IM channel). PushBean copies the
 * message's header into it (type, trace id, text, time, channel, the receiving user) before parse; each subclass
 * reads its own fields in parse, after calling this one. A bare BasePushMessage stands for pushes whose type alone
 * is the message. Beans are kept in SQLite (one table per class) and passed on in intents as Parcelables.
 */
public class BasePushMessage implements Parcelable {
    /** the push type: it selects the subclass, the notification's target and the screens that react */
    public int mType;
    public String mTraceid;
    /** the server's batch of a mass push, reported with the trace id */
    public String batchid;
    public String mTitle;
    public String mText;
    /** the server time of the push, in seconds */
    public long mTime;
    /** the id the notification is posted under: a repeated id replaces the earlier notification */
    public int mnID;
    /** the picture shown at the right of the notification */
    public String mRightPic;
    /** the user the push is from */
    public String sendUserId;
    /** the user who was signed in when the push came */
    public String selfId;
    /** the channel the push came through (see PushInitManager.isPushAvailable) */
    public int push_channel;
    /** set by the server on official messages that must not raise a notification */
    public boolean silence;
    /** the push campaign's id and content, reported when the notification is shown and opened */
    public String pushCastid;
    public String pushContent;

    public BasePushMessage() {
    }

    /**
     * Reads what the message carries beyond its header: the sender ("userid"), the batch, the notification's
     * picture ("pic") and the silence flag. Keys that are absent leave the fields as they were.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        sendUserId = json.optString("userid", sendUserId);
        batchid = json.optString("batchid", batchid);
        mRightPic = json.optString("pic", mRightPic);
        silence = json.optBoolean("silence", silence);
    }

    /**
     * Rebuilds what a stored message keeps as JSON text (its users, say) after it is read back from the database;
     * a message without such fields has nothing to rebuild.
     */
    public void convert() {
    }

    protected BasePushMessage(Parcel in) {
        mType = in.readInt();
        mTraceid = in.readString();
        batchid = in.readString();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mnID = in.readInt();
        mRightPic = in.readString();
        sendUserId = in.readString();
        selfId = in.readString();
        push_channel = in.readInt();
        silence = in.readByte() != 0;
        pushCastid = in.readString();
        pushContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTraceid);
        dest.writeString(batchid);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeInt(mnID);
        dest.writeString(mRightPic);
        dest.writeString(sendUserId);
        dest.writeString(selfId);
        dest.writeInt(push_channel);
        dest.writeByte((byte) (silence ? 1 : 0));
        dest.writeString(pushCastid);
        dest.writeString(pushContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasePushMessage> CREATOR = new Creator<BasePushMessage>() {
        @Override
        public BasePushMessage createFromParcel(Parcel in) {
            return new BasePushMessage(in);
        }

        @Override
        public BasePushMessage[] newArray(int size) {
            return new BasePushMessage[size];
        }
    };
}
