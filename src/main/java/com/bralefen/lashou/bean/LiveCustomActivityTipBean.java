package com.bralefen.lashou.bean;

import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChatText;

import org.json.JSONObject;

/** Room chat message 266: a tip about the anchor's custom activity, shown for a while by the badges. */
public class LiveCustomActivityTipBean extends BaseChatText {
    public String msg;

    @Override
    protected boolean parse(JSONObject json) {
        msg = json.optString("msg", json.optString("text"));
        return !TextUtils.isEmpty(msg);
    }
}
