package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The server asks the room to pull its synced state again (type 235). Which state and from which
 * version are the message's own sync key and version (BaseChat.sync, BaseChat.version), so it has
 * no fields of its own.
 */
public class ChatSyncBean extends BaseChat {

    public ChatSyncBean() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        return true;
    }
}
