package com.bralefen.comm.chatroomresults;

/** The answer to a join: ret 0 and the room's current sn and content, or an error and its reason. */
public class JoinResult extends Result {
    private final String roomId;
    private final int ret;
    private final long roomSn;
    private final byte[] content;

    public JoinResult(String roomId, int ret, long roomSn, byte[] content, byte[] reason) {
        super(ACTION_JOIN, roomSn, reason);
        this.roomId = roomId;
        this.ret = ret;
        this.roomSn = roomSn;
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRet() {
        return ret;
    }

    public long getRoomSn() {
        return roomSn;
    }

    public byte[] getContent() {
        return content;
    }
}
