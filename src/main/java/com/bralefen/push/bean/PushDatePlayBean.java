package com.bralefen.push.bean;

import org.json.JSONObject;

/** A "play together" invitation from someone nearby, shown in the message centre by its text. */
public class PushDatePlayBean extends BasePushMessage {
    public String content_txt;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            content_txt = json.optString("content_txt");
        }
    }
}
