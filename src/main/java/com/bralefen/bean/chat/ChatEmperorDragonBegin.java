package com.bralefen.bean.chat;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.equipments.activity.ActivityItemBean;

import org.json.JSONObject;

/**
 * The emperor's dragon starts in the room (type 355): its mount ("mount"), whose ride animation
 * stops, and the images of the users the audience list shows meanwhile ("usersImg").
 */
public class ChatEmperorDragonBegin extends BaseChat {
    public ActivityItemBean mount;
    public String usersImg;

    public ChatEmperorDragonBegin() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        JSONObject mountJson = json.optJSONObject("mount");
        if (mountJson != null) {
            mount = JSONUtils.fromJson(ActivityItemBean.class, mountJson.toString());
        }
        usersImg = json.optString("usersImg");
        return mount != null;
    }
}
