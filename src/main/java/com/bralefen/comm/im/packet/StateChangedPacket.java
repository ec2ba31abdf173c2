/*
 * Carries the ConnectionState that Connection.setState hands to the listener when the state
 * changes and reporting is asked for.
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

/** The connection moved to a new state. */
public class StateChangedPacket extends Packet {
    private final ConnectionState state;

    public StateChangedPacket(int appId, ConnectionState state) {
        super(ACTION_STATE_CHANGED, appId);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
