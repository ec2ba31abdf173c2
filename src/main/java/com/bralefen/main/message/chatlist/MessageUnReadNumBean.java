package com.bralefen.main.message.chatlist;

/**
 * Posted when the unread count of the private messages changed; isChatAllRead: none is unread any
 * more.
 */
public class MessageUnReadNumBean {
    public final boolean isChatAllRead;

    public MessageUnReadNumBean(boolean isChatAllRead) {
        this.isChatAllRead = isChatAllRead;
    }
}
