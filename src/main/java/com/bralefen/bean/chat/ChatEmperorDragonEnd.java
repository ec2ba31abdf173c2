package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The emperor's dragon ends in the room (type 356): the audience list goes back to normal. The
 * type alone is the message, so it has no fields of its own.
 */
public class ChatEmperorDragonEnd extends BaseChat {

    public ChatEmperorDragonEnd() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        return true;
    }
}
