package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

/** The connection's state, reported each time its service is started. */
public class CurrentStatePacket extends Packet {
    private final ConnectionState state;

    public CurrentStatePacket(int appId, ConnectionState state) {
        super(ACTION_CURRENT_STATE, appId);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
