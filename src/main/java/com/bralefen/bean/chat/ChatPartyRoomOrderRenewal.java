package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A party room's paid order with a guest runs out and may be renewed (type 262): the order, and
 * the guest it is with (uid, nickname, avatar).
 */
public class ChatPartyRoomOrderRenewal extends BaseChat {
    public String orderId;
    public String guest;
    public String nickname;
    public String avatar;

    public ChatPartyRoomOrderRenewal() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        orderId = json.optString("order_id");
        guest = json.optString("guest");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        return !TextUtils.isEmpty(orderId);
    }
}
