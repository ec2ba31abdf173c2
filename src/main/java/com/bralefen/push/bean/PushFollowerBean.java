package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Push 1: someone followed the user. It names the follower and where they followed from ("live", "video",
 * "liaoliao", "kaipa"; empty: a live). Kept in the message centre's table, the follower as JSON text (userInfo),
 * with whether it was read.
 */
public class PushFollowerBean extends BasePushMessage {
    public long _id;
    public int read;
    public String fromin;
    public String receiverId;
    public String userInfo;
    public AuchorBean user;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        fromin = json.optString("fromin");
        receiverId = selfId;
        JSONObject follower = json.optJSONObject("user");
        if (follower != null) {
            userInfo = follower.toString();
            user = JSONUtils.fromJson(AuchorBean.class, userInfo);
            if (user != null && !TextUtils.isEmpty(user.uid)) {
                sendUserId = user.uid;
            }
        }
    }

    @Override
    public void convert() {
        if (user == null && !TextUtils.isEmpty(userInfo)) {
            user = JSONUtils.fromJson(AuchorBean.class, userInfo);
        }
    }
}
