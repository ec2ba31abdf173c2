package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to sign in to the anchor's fans group today (type 280): the anchor it is about; the
 * room opens its fans group panel when it is that anchor's room.
 */
public class ChatFansGroupSignRemind extends BaseChat {
    public String anchor;
    /** How long the room keeps the reminder's pop-ups quiet; null without. */
    public Disturb disturb;

    public ChatFansGroupSignRemind() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        anchor = json.optString("anchor", null);
        JSONObject disturbObj = json.optJSONObject("disturb");
        if (disturbObj != null) {
            disturb = new Disturb();
            disturb.mode = disturbObj.optString("mode");
            disturb.expire = disturbObj.optLong("expire");
        }
        return anchor != null;
    }
}
