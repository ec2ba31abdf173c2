package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A followed user went live (pushes 2, 6 and 21): whose live it is, the live to open, the notification's headline
 * and avatar, where the tap is counted, and the top banner to show in the app ("popwindow", type 2 only).
 */
public class PushLiveBean extends BasePushMessage {
    /** the broadcaster */
    public String mUserid;
    public String mLiveid;
    /** the live-message id handed to the jump center */
    public String mTid;
    public String mAvatar;
    public String headline;
    public String tjdot;
    public String livetype;
    public String pushFrom;
    public String slideAction;
    public PushPopWindowBean pushPopWindowBean;

    public PushLiveBean() {
    }

    public PushLiveBean(int type) {
        mType = type;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        mUserid = json.optString("userid", mUserid);
        mLiveid = json.optString("liveid", mLiveid);
        mTid = json.optString("tid", mTid);
        mAvatar = json.optString("avatar", mAvatar);
        headline = json.optString("headline", headline);
        tjdot = json.optString("tjdot", tjdot);
        livetype = json.optString("livetype", livetype);
        pushFrom = json.optString("pushFrom", pushFrom);
        slideAction = json.optString("slideAction", slideAction);
        JSONObject popWindow = json.optJSONObject("popwindow");
        if (popWindow != null) {
            pushPopWindowBean = new PushPopWindowBean();
            pushPopWindowBean.parse(popWindow);
            pushPopWindowBean.mType = mType;
            pushPopWindowBean.msgId = mType;
            if (pushPopWindowBean.pushFrom == null) pushPopWindowBean.pushFrom = pushFrom;
            if (pushPopWindowBean.slideAction == null) pushPopWindowBean.slideAction = slideAction;
        }
    }
}
