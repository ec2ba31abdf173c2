package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 239: the user's request to go on mic in a party room was accepted. tmid is the terminal
 * (device) that asked, so only that device goes on mic; with no tmid and isMultiLogin, the user is
 * signed in on several devices and is asked first.
 */
public class ProomAcceptBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public String tmid;
    public boolean isMultiLogin;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
        tmid = json.optString("tmid");
        isMultiLogin = json.optBoolean("is_multi_login");
    }
}
