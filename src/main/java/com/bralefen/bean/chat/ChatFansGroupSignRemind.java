package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to sign in to the anchor's fans group today (type 280): the anchor it is about; the
 * room opens its fans group panel when it is that anchor's room.
 */
public class ChatFansGroupSignRemind extends BaseChat {
    public String anchor;

    public ChatFansGroupSignRemind() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        anchor = json.optString("anchor", null);
        return anchor != null;
    }
}
