/*
 * Carries a member-joined event from ChatroomHelper.sendPacket: the room, the packet's sn, and the
 * content as text rather than bytes.
 */
package com.bralefen.comm.chatroomresults;

/** Someone joined a live room. */
public class MemberJoinedinNotification extends Result {
    private final String roomId;
    private final long notifySn;
    private final String content;

    public MemberJoinedinNotification(String roomId, long notifySn, String content) {
        // The sn is also handed to Result, with null for the third argument.
        super(ACTION_MEMBER_JOINED, notifySn, null);
        this.roomId = roomId;
        this.notifySn = notifySn;
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getNotifySn() {
        return notifySn;
    }

    public String getContent() {
        return content;
    }
}
