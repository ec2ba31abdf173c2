package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A gift to a receiver is held back for a while (type 81): the receiver and the line to show the
 * sender.
 */
public class ChatGiftDelay extends BaseChat {
    public String receiverid;

    public ChatGiftDelay() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        receiverid = json.optString("receiverid");
        return !TextUtils.isEmpty(text);
    }
}
