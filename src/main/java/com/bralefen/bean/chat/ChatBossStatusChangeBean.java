package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A boss-club member's seat light in a party room changed (type 292): whose, and its status
 * (1: lit).
 */
public class ChatBossStatusChangeBean extends BaseChat {
    public String uid;
    public int status;

    public ChatBossStatusChangeBean() {
    }

    public boolean isLightOn() {
        return status == 1;
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optString("uid");
        status = json.optInt("status");
        return true;
    }
}
