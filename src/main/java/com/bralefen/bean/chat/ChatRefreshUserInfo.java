package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The viewer's role in the room changed (type 221): the role's new icon.
 */
public class ChatRefreshUserInfo extends BaseChat {
    public String role_icon;

    public ChatRefreshUserInfo() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        role_icon = json.optString("role_icon");
        return true;
    }
}
