package com.bralefen.push.bean;

import java.util.ArrayDeque;

/**
 * One event of a live room's chat channel as the long-connection service hands it on (ChatFactory turns it into
 * a chat message): what happened (action), in which room, its sequence number and content, or why joining failed.
 * Actions: 1 connected, 2 signed in elsewhere, 3 disconnected, 100 a room message, 103 joined, 201 a member
 * joined, 202 a member left, 10001 joining failed.
 */
public class ChatEventMessage {
    /** the local id of the packet it came in */
    public long id;
    /** when the packet came, in ms */
    public long createTime;
    public int action;
    public String roomId;
    public long sn;
    public String content;
    public String sender;
    public int errorCode;
    public String errorReason;

    /** Messages handed back by recycle, for obtain to reuse (at most MAX_POOL). */
    private static final ArrayDeque<ChatEventMessage> POOL = new ArrayDeque<>();
    private static final int MAX_POOL = 16;

    public static ChatEventMessage obtain() {
        synchronized (POOL) {
            ChatEventMessage m = POOL.poll();
            return m != null ? m : new ChatEventMessage();
        }
    }

    /** Clears the message and gives it back to the pool; the caller must not use it afterwards. */
    public void recycle() {
        id = 0;
        createTime = 0;
        action = 0;
        roomId = null;
        sn = 0;
        content = null;
        sender = null;
        errorCode = 0;
        errorReason = null;
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL) {
                POOL.push(this);
            }
        }
    }
}
