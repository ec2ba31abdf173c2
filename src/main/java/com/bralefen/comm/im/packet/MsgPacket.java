package com.bralefen.comm.im.packet;

/**
 * A message from the server: _info_type says what it carries ("chatroom" for a live room's
 * traffic, "im" for a private message, others for pushes), _content its UTF-8 text.
 */
public class MsgPacket extends Packet {
    public final String _info_type;
    public final byte[] _content;
    private final String msgId;
    private final long sn;
    private final long serverTime;

    public MsgPacket(int appId, String infoType, byte[] content, String msgId, long sn, long serverTime) {
        super(ACTION_MESSAGE, appId);
        this._info_type = infoType;
        this._content = content;
        this.msgId = msgId;
        this.sn = sn;
        this.serverTime = serverTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSn() {
        return sn;
    }

    public long getServerTime() {
        return serverTime;
    }
}
