package com.qihoo.qchatkit.bean;

/**
 * Event: open the group chat with this id over the live room.
 */
public class OpenGroupChatBean {
    public long groupId;
}
