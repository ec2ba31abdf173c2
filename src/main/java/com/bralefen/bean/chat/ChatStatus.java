package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A room status message: the live ended (type 3, with how it was closed, the ban notice when the
 * anchor was closed by the room's managers, and the anchor's charm at the end), a live state change
 * (type 51, statusid), or the room's hot flag changed (type 1402, posted locally).
 */
public class ChatStatus extends BaseChat {
    /** 0: the anchor ended the live; otherwise the room was closed on the anchor (banned). */
    public int closeType;
    public PushLiveForbiddenExtBean liveForbiddenExtBean;
    public int statusid;
    public int charmlevel;
    public long charmexp;

    public ChatStatus() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        closeType = json.optInt("closeType");
        statusid = json.optInt("statusid");
        charmlevel = json.optInt("charmlevel");
        charmexp = json.optLong("charmexp");
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            liveForbiddenExtBean = new PushLiveForbiddenExtBean();
            liveForbiddenExtBean.parse(ext);
        }
        return true;
    }
}
