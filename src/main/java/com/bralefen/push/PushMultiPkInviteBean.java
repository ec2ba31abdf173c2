package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/** A multi-room PK invitation to the broadcaster: the page (scheme) that answers it. */
public class PushMultiPkInviteBean extends BasePushMessage {
    public String scheme;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            scheme = json.optString("scheme");
        }
    }
}
