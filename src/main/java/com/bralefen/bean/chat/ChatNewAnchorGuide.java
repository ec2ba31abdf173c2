package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A guide line for a new anchor (type 196), shown in the room's chat as a quoted notice; the app
 * makes most of them itself from the saved guide texts.
 */
public class ChatNewAnchorGuide extends BaseChatText {

    public ChatNewAnchorGuide() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        text = json.optString("text", json.optString("content"));
        return !TextUtils.isEmpty(text);
    }
}
