package com.bralefen.main.message.chatlist;

/**
 * Posted when the unread dot of the message centre changed; isAllDotNewsRead: nothing is left
 * unread.
 */
public class MessageUnReadDotBean {
    public final boolean isAllDotNewsRead;

    public MessageUnReadDotBean(boolean isAllDotNewsRead) {
        this.isAllDotNewsRead = isAllDotNewsRead;
    }
}
