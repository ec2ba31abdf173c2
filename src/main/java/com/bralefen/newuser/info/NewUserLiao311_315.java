package com.bralefen.newuser.info;

import com.bralefen.bean.AuchorBean;
import com.bralefen.push.bean.BasePushMessage;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Pushes 311 (a new user came into the room: the user, a text and a button to greet) and 315 (a
 * new user declined to chat: the text and the ticket of the chat task).
 */
public class NewUserLiao311_315 extends BasePushMessage {
    public AuchorBean user;
    public String content;
    public String button;
    public String ticket;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        content = jsonObject.optString("content");
        button = jsonObject.optString("button");
        ticket = jsonObject.optString("ticket");
        JSONObject userJson = jsonObject.optJSONObject("user");
        if (userJson != null) {
            user = JSONUtils.fromJson(AuchorBean.class, userJson.toString());
        }
    }
}
