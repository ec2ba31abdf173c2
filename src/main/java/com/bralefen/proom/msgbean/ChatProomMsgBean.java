package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room mic message on the room's chat channel (types 238, 239, 240 and 243): the user
 * whose mic link it is about.
 */
public class ChatProomMsgBean extends BaseChat {
    public String uid;

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        uid = json.optString("uid");
        return true;
    }
}
