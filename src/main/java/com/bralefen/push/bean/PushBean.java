package com.bralefen.push.bean;

import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

/**
 * One received push as PushMessage reads it: the header of the message (type, trace id, text, time, expiry,
 * user, channel) and the bean its type is parsed into. Stored in the PushBean table, where the trace id finds
 * repeats; the bean itself is not a column.
 */
public class PushBean {
    public long _id;
    public int mType;
    public String mTraceid;
    public String mText;
    /** seconds */
    public long mTime;
    /** seconds after mTime that a live push stays valid */
    public long expire;
    public String mUserid;
    public int push_channel;
    public BasePushMessage mBasePushMessage;

    /**
     * Hands the header on to the bean (a repeated trace id gives the same notification id) and lets the bean
     * read its own fields from json (the message or its "extends" object). Without a bean it does nothing.
     */
    public void parse(JSONObject json) {
        if (mBasePushMessage == null) {
            return;
        }
        mBasePushMessage.mType = mType;
        mBasePushMessage.mTraceid = mTraceid;
        mBasePushMessage.mText = mText;
        mBasePushMessage.mTime = mTime;
        mBasePushMessage.push_channel = push_channel;
        mBasePushMessage.selfId = UserUtilsLite.getUserId();
        mBasePushMessage.mnID = mTraceid != null ? mTraceid.hashCode() : 0;
        mBasePushMessage.parse(json);
    }
}
