package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's own line inviting the viewer into the anchor's fans group (type -106): the chat
 * shows it with the picture it is given, and a tap opens the group.
 */
public class FansGroupNoticeChat extends BaseChatText {
    private String avatar;

    public FansGroupNoticeChat() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    protected boolean parse(JSONObject json) {
        avatar = json.optString("avatar");
        return true;
    }
}
