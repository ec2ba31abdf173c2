package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A tip line in the room's chat after a gift (types 73 and 80): the sender's place among the
 * room's gift senders ("send_gift_rank", 1 to 3 are shown) and the chat position it asks for.
 */
public class ChatTips extends BaseChatText {
    public int send_gift_rank;
    public int position;

    public ChatTips() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        send_gift_rank = json.optInt("send_gift_rank");
        position = json.optInt("position");
        text = json.optString("text");
        return !TextUtils.isEmpty(text);
    }
}
