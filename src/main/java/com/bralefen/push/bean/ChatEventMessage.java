package com.bralefen.push.bean;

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

    public static ChatEventMessage obtain() {
        return new ChatEventMessage();
    }
}
