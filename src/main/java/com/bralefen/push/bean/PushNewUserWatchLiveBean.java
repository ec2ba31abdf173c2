package com.bralefen.push.bean;

import org.json.JSONObject;

/** Pushes 372 and 393 to a new user: a live to watch, and whether the app jumps into it by itself. */
public class PushNewUserWatchLiveBean extends BasePushMessage {
    public boolean autoWatch;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            autoWatch = json.optBoolean("autoWatch");
        }
    }
}
