package com.bralefen.lashou.bean;

import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Pushes 269 and 270: a room activity's badge, sent to the room's viewers; mScriptBean is the badge
 * as its template type reads it (the push is always read as a tangram badge, type 1004).
 */
public class LashouPushActivityBean extends BasePushMessage {
    public LashouSubscriptDefaultBean mScriptBean;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        mScriptBean = LashouSubscriptManager.parseSubscript(json, mTime);
    }
}
