package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A party-room mic push (types 236 to 238, 240 and 242): which live it is about and which user's
 * mic link it concerns. The room drops it unless live_id is the room's current live.
 */
public class ProomLinkMsgBean extends BasePushMessage {
    public String live_id;
    public String uid;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
    }

    @Override
    public String toString() {
        return "ProomLinkMsgBean{mType=" + mType + ", live_id='" + live_id + "', uid='" + uid + "'}";
    }
}
