package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChatText;
import com.engine.utils.JSONUtils;
import com.prinono.zego.bean.Icon_list;

import org.json.JSONObject;

/**
 * Room chat message 265: the anchor's custom activity, as the icon it shows among the room's
 * badges ("icon", else the message itself). A tangram icon is shown through its template.
 */
public class LiveCustomActivityBean extends BaseChatText {
    public Icon_list mScriptBean;

    @Override
    protected boolean parse(JSONObject json) {
        JSONObject icon = json.optJSONObject("icon");
        mScriptBean = JSONUtils.fromJson(Icon_list.class, (icon != null ? icon : json).toString());
        return mScriptBean != null;
    }
}
