package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Push of a virtual-image gift received in a room: the room, whom it is for ("author": the broadcaster, "user":
 * the viewer) and the title the room shows.
 */
public class PushVirtualReceiveNotify extends BasePushMessage {
    public String liveId;
    public String msgType;
    public String title;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        liveId = json.optString("liveid");
        msgType = json.optString("msgType");
        title = json.optString("title");
    }
}
