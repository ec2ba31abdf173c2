package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * An emperor sits on the room's mic list (type 353): with "emperor_status" 1 the room shows the
 * worship line ("content_user") for showTime ms, "delay" seconds after the message.
 */
public class ChatUserWorship extends BaseChat {
    public int emperorStatus;
    public int delay;
    public long showTime;
    public String contentUser;

    public ChatUserWorship() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        emperorStatus = json.optInt("emperor_status");
        delay = json.optInt("delay");
        showTime = json.optLong("show_time");
        contentUser = json.optString("content_user");
        return true;
    }
}
