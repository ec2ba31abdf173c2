package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/** Push 261: a party room order for the user, shown as a web dialog (url) until it ends (endTime, seconds). */
public class PushPartyRoomOrderBean extends BasePushMessage {
    public String url;
    public long endTime;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        url = json.optString("url");
        endTime = json.optLong("endTime");
    }
}
