package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user banned from the room (type 18): who was banned ("userinfo") and the notice text. The
 * anchor's own ban request puts one in the chat list when it succeeds.
 */
public class ChatForgid extends BaseChatText {

    public ChatForgid() {
    }

    @Override
    protected boolean parse(JSONObject jsonObj) {
        text = jsonObj.optString("text");
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAuthorBean != null;
    }
}
