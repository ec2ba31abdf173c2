package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's web plug-in changed (type 105): the page to load, and whether the plug-in's "wan"
 * (play) entry shows (isWan 1).
 */
public class ChatWebAppChange extends BaseChat {
    public int isWan;
    public String loadUrl;

    public ChatWebAppChange() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        isWan = json.optInt("is_wan");
        loadUrl = json.optString("load_url");
        return true;
    }
}
