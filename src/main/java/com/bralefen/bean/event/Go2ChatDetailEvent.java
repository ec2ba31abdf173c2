/*
 * Pairs a chat uid with a chat name in two public fields that the constructor sets.
 */
package com.bralefen.bean.event;

public class Go2ChatDetailEvent {
    public String chatUid;
    public String chatName;

    public Go2ChatDetailEvent(String chatUid, String chatName) {
        this.chatUid = chatUid;
        this.chatName = chatName;
    }
}
