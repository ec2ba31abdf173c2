package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * An emperor left the room (type 354): the worship effects of that user ("uid") are removed.
 */
public class ChatEmperorExit extends BaseChat {
    public String uid;

    public ChatEmperorExit() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optString("uid");
        return !uid.isEmpty();
    }
}
