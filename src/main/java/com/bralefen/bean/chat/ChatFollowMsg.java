package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The viewer's follow of the room's anchor changed elsewhere (type 279): whether the viewer now
 * follows the anchor.
 */
public class ChatFollowMsg extends BaseChat {
    private boolean followed;

    public ChatFollowMsg() {
    }

    public boolean isFollowed() {
        return followed;
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        followed = json.optInt("followed") == 1 || json.optBoolean("followed");
        return true;
    }
}
