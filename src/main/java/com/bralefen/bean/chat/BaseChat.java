/*
 * Holds the fields shared by every chat message and carries them two ways: Parcel round-trips
 * through the protected Parcel constructor and writeToParcel, and a JSON snapshot built by report.
 * Subclasses fill their own fields through parseExtends. They append their parcel data after what
 * writeToParcel writes here, so each subclass constructor reads its fields after super(in).
 * replaceDirectedMessageType rewrites type in place, folding a few directed codes into ordinary
 * ones.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChat implements Parcelable, Comparable<BaseChat> {
    public int action;
    public int type;
    public long time;
    public String roomId;
    public int errno;
    public String errmsg;
    public int memberCount;
    public String text;
    public String sync;
    public long version;
    public long _id;
    public long prasetime;
    public long eventtime;
    public List<ChatRuleBean> rule;
    public String business;

    /**
     * Neither writeToParcel nor the Parcel constructor handles this field, so an unparcelled copy
     * always has false here.
     */
    public boolean addHistory;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored in the other, or every later field is misread, including subclass data that
     * follows.
     */
    protected BaseChat(Parcel in) {
        action = in.readInt();
        type = in.readInt();
        time = in.readLong();
        roomId = in.readString();
        errno = in.readInt();
        errmsg = in.readString();
        memberCount = in.readInt();
        text = in.readString();
        sync = in.readString();
        version = in.readLong();
        _id = in.readLong();
        prasetime = in.readLong();
        eventtime = in.readLong();
        rule = in.createTypedArrayList(ChatRuleBean.CREATOR);
        business = in.readString();
    }

    public BaseChat() {
    }

    public void reportExtend() {
    }

    /**
     * For example type 258 becomes 30 and 384 becomes 317; any other value, including codes
     * already mapped, is left unchanged, so a second call does nothing.
     */
    public void replaceDirectedMessageType() {
        // 定向消息类型映射为对应的普通消息类型
        switch (type) {
            case 256:
                type = 123;
                break;
            case 257:
                type = 131;
                break;
            case 258:
                type = 30;
                break;
            case 259:
                type = 9;
                break;
            case 384:
                type = 317;
                break;
        }
    }

    /**
     * Builds a new object on each call; keys follow field names except errmsg, which is written as
     * errMsg, and time is not included. With Android's JSONObject, putting a null string removes
     * the key, so a null roomId, errmsg, sync or business is simply absent.
     */
    public final JSONObject report() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            object.put("type", type);
            object.put("roomId", roomId);
            object.put("errno", errno);
            object.put("errMsg", errmsg);
            object.put("memberCount", memberCount);
            // For example text {"a":1} is stored as a nested object, while {oops} fails to parse
            // and falls back to the raw string; a null text leaves out the key.
            if (text != null) {
                // JSON 格式的文本按对象写入
                if (text.startsWith("{") && text.endsWith("}")) {
                    try {
                        object.put("text", new JSONObject(text));
                    } catch (JSONException e) {
                        object.put("text", text);
                    }
                } else {
                    object.put("text", text);
                }
            }
            object.put("sync", sync);
            object.put("version", version);
            object.put("_id", _id);
            object.put("prasetime", prasetime);
            object.put("eventtime", eventtime);
            object.put("rule", "rule");
            object.put("business", business);
        } catch (JSONException e) {
            // A failure stops the remaining puts, so the caller gets whatever keys were added
            // before it.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(roomId);
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeInt(memberCount);
        dest.writeString(text);
        dest.writeString(sync);
        dest.writeLong(version);
        dest.writeLong(_id);
        dest.writeLong(prasetime);
        dest.writeLong(eventtime);
        dest.writeTypedList(rule);
        dest.writeString(business);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract boolean parseExtends(int type, JSONObject json) throws JSONException;

    /**
     * Every pair compares as equal, so sorting a list of messages keeps their existing order.
     */
    @Override
    public int compareTo(@NonNull BaseChat o) {
        return 0;
    }

    /**
     * Pair of a mode string and an expire value, which writeToParcel writes in that order and the
     * Parcel constructor reads back in the same order.
     */
    public static class Disturb implements Parcelable {

        public String mode;
        public long expire;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mode);
            dest.writeLong(this.expire);
        }

        public Disturb() {
        }

        protected Disturb(Parcel in) {
            this.mode = in.readString();
            this.expire = in.readLong();
        }

        public static final Parcelable.Creator<Disturb> CREATOR = new Parcelable.Creator<Disturb>() {
            @Override
            public Disturb createFromParcel(Parcel source) {
                return new Disturb(source);
            }

            @Override
            public Disturb[] newArray(int size) {
                return new Disturb[size];
            }
        };
    }

}
