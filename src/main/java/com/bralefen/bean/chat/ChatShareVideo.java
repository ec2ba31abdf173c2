package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A viewer shared the live (type 84): it flies across the screen with the sharer ("userinfo") and
 * the line; receiver is the room's anchor, set by the room when it queues the fly.
 */
public class ChatShareVideo extends BaseChatText {
    public AuchorBean receiver;

    public ChatShareVideo() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        text = json.optString("text");
        return mAuthorBean != null && !TextUtils.isEmpty(text);
    }
}
