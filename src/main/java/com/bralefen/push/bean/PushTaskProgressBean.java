package com.bralefen.push.bean;

import org.json.JSONObject;

/** Push 93: progress of a task; type 2 is the broadcaster's task, done when finish reaches limit. */
public class PushTaskProgressBean extends BasePushMessage {
    public int type;
    public int finish;
    public int limit;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        finish = json.optInt("finish");
        limit = json.optInt("limit");
    }
}
