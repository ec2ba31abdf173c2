package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The party room's income changed (type 209). The room keeps the newest one by BaseChat.version
 * and reads nothing else from it, so the message has no fields of its own.
 */
public class ChatPRoomInComeBean extends BaseChat {

    public ChatPRoomInComeBean() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        return true;
    }
}
