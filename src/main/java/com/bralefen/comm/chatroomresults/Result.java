package com.bralefen.comm.chatroomresults;

/** One event of a live room's traffic, decoded from a chatroom packet; the action says which. */
public class Result {
    public static final int ACTION_INCOMING_MESSAGE = 100;
    public static final int ACTION_JOIN = 103;
    public static final int ACTION_MEMBER_JOINED = 201;
    public static final int ACTION_MEMBER_QUIT = 202;

    private final int action;
    private final long sn;
    private final byte[] reason;

    protected Result(int action, long sn, byte[] reason) {
        this.action = action;
        this.sn = sn;
        this.reason = reason;
    }

    public int getAction() {
        return action;
    }

    public long getSn() {
        return sn;
    }

    public byte[] getReason() {
        return reason;
    }
}
