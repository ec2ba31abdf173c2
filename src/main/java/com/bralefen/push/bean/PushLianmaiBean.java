package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A mic-link ("lianmai") push, kept in its own table: the version of the link state it carries and its sync
 * data (the columns DbManager's upgrades add).
 */
public class PushLianmaiBean extends BasePushMessage {
    public int version;
    public String sync;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            version = json.optInt("version", version);
            sync = json.optString("sync", sync);
        }
    }
}
