package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Pushes 22, 23 (someone praised or reposted the user's feed) and 233 (the user was mentioned): who did it
 * (author), on what (relateid, content, repostid, origin) and, when the server folded several into one, its text
 * for them. Kept in the message centre's table, the author as JSON text (authorInfo), with whether it was read.
 */
public class PushNotificationBean extends BasePushMessage {
    public long _id;
    public int read;
    public String receiverId;
    public String relateid;
    public String content;
    public String repostid;
    public String origin;
    public String accumulate_text;
    public String authorInfo;
    public AuchorBean author;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        receiverId = selfId;
        relateid = json.optString("relateid");
        content = json.optString("content");
        repostid = json.optString("repostid");
        origin = json.optString("origin");
        accumulate_text = json.optString("accumulate_text");
        JSONObject a = json.optJSONObject("author");
        authorInfo = a == null ? null : a.toString();
        convert();
    }

    /** The server's text for several notifications folded into one; empty for a single one. */
    public String getAccumulateText() {
        return accumulate_text;
    }

    @Override
    public void convert() {
        if (author == null && !TextUtils.isEmpty(authorInfo)) {
            author = JSONUtils.fromJson(AuchorBean.class, authorInfo);
        }
    }
}
