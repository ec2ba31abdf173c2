package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Push 365: the account is signed out by the server; the login screen opens, with the push's title and text
 * shown when isOpen.
 */
public class PushForceLogoutBean extends BasePushMessage {
    public boolean isOpen;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            isOpen = json.optBoolean("isOpen");
            mTitle = json.optString("title", mTitle);
            mText = json.optString("text", mText);
        }
    }
}
