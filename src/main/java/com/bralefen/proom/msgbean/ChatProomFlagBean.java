package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room flag message on the room's chat channel (type 245): the user it is about and the
 * flag set on his mic link.
 */
public class ChatProomFlagBean extends BaseChat {
    public String uid;
    public int flag;

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optString("uid");
        flag = json.optInt("flag");
        return true;
    }
}
