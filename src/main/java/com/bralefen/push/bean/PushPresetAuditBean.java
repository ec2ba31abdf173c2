package com.bralefen.push.bean;

import org.json.JSONObject;

/** The audit of the user's preset chat phrases came back; its data (the push's extends) is the phrase list
 * as the server keeps it. */
public class PushPresetAuditBean extends BasePushMessage {
    public transient JSONObject dataJSON;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        dataJSON = json;
    }
}
