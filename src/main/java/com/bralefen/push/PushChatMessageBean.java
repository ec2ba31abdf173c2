package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Pushes 268, 317 and 369: a chat line the server puts into the room the user is in; its message is the chat as
 * the room's chat reads it (chatJSONObject).
 */
public class PushChatMessageBean extends BasePushMessage {
    public transient JSONObject chatJSONObject;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        chatJSONObject = json;
    }
}
