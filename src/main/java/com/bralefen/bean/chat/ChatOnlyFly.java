package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid fly-screen line that only flies across the room and is not added to its chat list: the
 * sender ("userinfo") and the text.
 */
public class ChatOnlyFly extends BaseChatText {

    public ChatOnlyFly() {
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
        return !TextUtils.isEmpty(text);
    }
}
