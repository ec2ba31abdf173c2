package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.lashou.LashouSubscriptManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room chat message 269: an activity's tangram badge changed; mScriptBean is the badge (read as
 * type 1004, as the activity push is). The room also replays a custom activity's tangram badge
 * (message 265) as one of these.
 */
public class LashouActivityBean extends BaseChatText {
    public LashouSubscriptDefaultBean mScriptBean;

    @Override
    protected boolean parse(JSONObject json) {
        try {
            JSONObject badge = new JSONObject(json.toString()).put("type", LashouSubscriptDefaultBean.TYPE_TANGRAM);
            mScriptBean = LashouSubscriptManager.parseSubscript(badge, time);
        } catch (JSONException e) {
            return false;
        }
        return mScriptBean != null;
    }
}
