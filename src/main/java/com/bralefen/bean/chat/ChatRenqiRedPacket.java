package com.bralefen.bean.chat;

import com.bralefen.bean.RenqiRedPacketInfo;

import org.json.JSONObject;

/**
 * The room's popularity red packet changed (type 275): status 0 clears it, 1 starts or updates
 * it, 2 ends it; the packet itself is the message's "redpacket".
 */
public class ChatRenqiRedPacket extends BaseChat {
    public RenqiRedPacketInfo renqiRedPacketInfo;

    public ChatRenqiRedPacket() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        renqiRedPacketInfo = RenqiRedPacketInfo.fromJSON(json.optJSONObject("redpacket"));
        return renqiRedPacketInfo != null;
    }
}
