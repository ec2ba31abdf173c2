package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An H5 dialog for a new user, opened over the room (types 316 and 360): the page's scheme and
 * the data handed to it.
 */
public class ChatNewUserH5Dialoag extends BaseChat {
    public String scheme;
    public String extendsData;

    public ChatNewUserH5Dialoag() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        scheme = json.optString("scheme");
        extendsData = json.optString("extends");
        return !TextUtils.isEmpty(scheme);
    }
}
