/*
 * Holds one room message that ChatroomHelper.sendPacket decodes: room id, sender, sn and the
 * content as raw UTF-8 bytes. The sn is also handed to Result.
 */
package com.bralefen.comm.chatroomresults;

/** A message sent into a live room. */
public class InComingMessage extends Result {
    private final String roomId;
    private final String sender;
    private final long msgSn;
    private final byte[] content;

    public InComingMessage(String roomId, String sender, long msgSn, byte[] content) {
        // A room message has no reason bytes, so null is passed.
        super(ACTION_INCOMING_MESSAGE, msgSn, null);
        this.roomId = roomId;
        this.sender = sender;
        this.msgSn = msgSn;
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSender() {
        return sender;
    }

    public long getMsgSn() {
        return msgSn;
    }

    public byte[] getContent() {
        return content;
    }
}
