package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's recording was switched on or off (type 231).
 */
public class ChatRecordVideoState extends BaseChat {
    public boolean record_video;

    public ChatRecordVideoState() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        record_video = json.optInt("record_video") == 1 || json.optBoolean("record_video");
        return true;
    }
}
