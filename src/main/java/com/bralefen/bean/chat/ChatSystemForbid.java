package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A ban or mute by the system (not by a room manager): the name the system speaks under
 * ("sysname"), the user it concerns ("userinfo", when given) and the text.
 */
public class ChatSystemForbid extends BaseChatText {
    public String sysname;

    public ChatSystemForbid() {
    }

    @Override
    protected boolean parse(JSONObject jsonObj) {
        sysname = jsonObj.optString("sysname");
        text = jsonObj.optString("text");
        mAuthorBean = ChatJsonUtils.parseAuthorObject(jsonObj.optJSONObject("userinfo"));
        return !TextUtils.isEmpty(text);
    }
}
