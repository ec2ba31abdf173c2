/*
 * Chat message type whose parse accepts any JSON without reading it and always returns true.
 */
package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * 守护消息
 */
public class ChatGuard extends BaseChatText   {

    public ChatGuard() {

    }

    /**
     * 解析聊天消息
     */
    @Override
    protected boolean parse(JSONObject json) {
        return true;
    }


}
