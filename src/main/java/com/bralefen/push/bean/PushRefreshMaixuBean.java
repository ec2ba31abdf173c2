package com.bralefen.push.bean;

import org.json.JSONObject;

/** Push 294: the mic queue of a room changed for a user, whose queue is loaded again. */
public class PushRefreshMaixuBean extends BasePushMessage {
    public String uid;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            uid = json.optString("uid");
        }
    }
}
