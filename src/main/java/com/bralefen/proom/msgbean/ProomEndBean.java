package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 243: a user's mic link in a party room ended. The room shows the reason (when there is one)
 * as a toast, and hides its link tip when the user is the current one.
 */
public class ProomEndBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public String reason;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
        reason = json.optString("reason");
    }
}
