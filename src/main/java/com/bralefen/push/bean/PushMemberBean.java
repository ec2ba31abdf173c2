/*
 * Carries a noble level-up push's fields from JSON and across a Parcel: parse fills them after the
 * base fields, writeToParcel writes them, the Parcel constructor reads them back in the same
 * order, and CREATOR lets Android rebuild the bean.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A noble (member) level-up: the popup's resource pack (res_url) and how long it plays, the level's picture or
 * icon, its text, what the next level brings, and the page a tap opens.
 */
public class PushMemberBean extends BasePushMessage {
    public String res_url;
    public int res_show_time;
    public String member_pic;
    public String member_icon;
    public String member_text;
    public String next_up_content;
    public String jump_url;

    public PushMemberBean() {
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        // Keys missing from the push come out as empty strings here and 0 for res_show_time,
        // replacing whatever the fields held before.
        res_url = json.optString("res_url");
        res_show_time = json.optInt("res_show_time");
        member_pic = json.optString("member_pic");
        member_icon = json.optString("member_icon");
        member_text = json.optString("member_text");
        next_up_content = json.optString("next_up_content");
        jump_url = json.optString("jump_url");
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, after the base class's
     * part; a mismatch shifts every later value.
     */
    protected PushMemberBean(Parcel in) {
        super(in);
        res_url = in.readString();
        res_show_time = in.readInt();
        member_pic = in.readString();
        member_icon = in.readString();
        member_text = in.readString();
        next_up_content = in.readString();
        jump_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(res_url);
        dest.writeInt(res_show_time);
        dest.writeString(member_pic);
        dest.writeString(member_icon);
        dest.writeString(member_text);
        dest.writeString(next_up_content);
        dest.writeString(jump_url);
    }

    /**
     * Android calls this to recreate the bean, through the Parcel constructor, from a Parcel that
     * writeToParcel filled.
     */
    public static final Parcelable.Creator<PushMemberBean> CREATOR = new Parcelable.Creator<PushMemberBean>() {
        @Override
        public PushMemberBean createFromParcel(Parcel in) {
            return new PushMemberBean(in);
        }

        @Override
        public PushMemberBean[] newArray(int size) {
            return new PushMemberBean[size];
        }
    };
}
