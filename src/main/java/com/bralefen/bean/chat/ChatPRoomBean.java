package com.bralefen.bean.chat;

import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A party room's mic layout changed (types 168 and 170): the seats and the room
 * the layout belongs to ("extra"), under "link".
 */
public class ChatPRoomBean extends BaseChat {
    public LiveMicLayoutBean link;

    public ChatPRoomBean() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        JSONObject obj = json.optJSONObject("link");
        if (obj != null) {
            link = JSONUtils.fromJson(LiveMicLayoutBean.class, obj.toString());
        }
        return link != null && link.getExtra() != null;
    }
}
