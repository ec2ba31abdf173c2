package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 297: the current user's role in the party room changed. The room re-reads its permissions
 * on each one, and tells the user when they have just become the room's host (party admin).
 */
public class ProomRoleChangeBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public boolean is_party_admin;

    public boolean isPartyAdmin() {
        return is_party_admin;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
        is_party_admin = json.optBoolean("is_party_admin");
    }
}
