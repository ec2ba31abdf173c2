package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to join the anchor's fans group (type 278): the anchor it is about, and its line.
 * The room shows the reminder only in that anchor's room.
 */
public class ChatFansGroupRemind extends BaseChat {
    public String anchor;

    public ChatFansGroupRemind() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        anchor = json.optString("anchor", null);
        return anchor != null;
    }
}
