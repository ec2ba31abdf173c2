package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.lashou.LashouSubscriptManager;

import org.json.JSONObject;

/**
 * Room chat message 269: an activity badge changed; mScriptBean is the badge as its template type
 * reads it. The room also replays a custom activity's tangram badge (message 265) as one of these.
 */
public class LashouActivityBean extends BaseChatText {
    public LashouSubscriptDefaultBean mScriptBean;

    @Override
    protected boolean parse(JSONObject json) {
        mScriptBean = LashouSubscriptManager.parseSubscript(json, time);
        return mScriptBean != null;
    }
}
