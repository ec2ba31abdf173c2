package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room confirmation on the room's chat channel (type 241): the host asks the user to
 * confirm going up on the mic.
 */
public class ChatProomConfirmBean extends BaseChat {
    public String uid;

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optString("uid");
        return true;
    }
}
