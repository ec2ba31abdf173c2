package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to join the anchor's fans group (type 278): the anchor it is about, and its line.
 * The room shows the reminder only in that anchor's room.
 */
public class ChatFansGroupRemind extends BaseChat {
    public String anchor;
    /** The anchor's avatar and name, shown on the reminder. */
    public String headimg;
    public String name;

    public ChatFansGroupRemind() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        anchor = json.optString("anchor", null);
        headimg = json.optString("headimg");
        name = json.optString("name");
        return anchor != null;
    }
}
