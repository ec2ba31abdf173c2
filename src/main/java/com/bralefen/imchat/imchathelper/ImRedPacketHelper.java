package com.bralefen.imchat.imchathelper;

import com.bralefen.imchat.model.ImRedPacketBean;
import com.engine.utils.JSONUtils;

/**
 * Red packets in private chats. While enabled is off (nothing turns it on yet), red-packet
 * messages show as a plain notice and the gift panel's red packet does not open its publish sheet.
 */
public class ImRedPacketHelper {
    public static boolean enabled;

    private static final ImRedPacketHelper INSTANCE = new ImRedPacketHelper();

    public static ImRedPacketHelper getInstance() {
        return INSTANCE;
    }

    public static ImRedPacketBean parseRedPacket(String json) {
        return JSONUtils.fromJson(ImRedPacketBean.class, json);
    }
}
