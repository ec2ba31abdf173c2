package com.bralefen.push.bean;

import org.json.JSONObject;

/** Push 374: how many wait in the room's mic queue. */
public class PushApplyLinkBean extends BasePushMessage {
    public int applyNum;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            applyNum = json.optInt("applyNum");
        }
    }
}
