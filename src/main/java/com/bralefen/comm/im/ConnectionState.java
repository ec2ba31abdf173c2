package com.bralefen.comm.im;

/** The states of the long connection that the client reports to the app. */
public enum ConnectionState {
    Connecting,
    Connected,
    Disconnected,
    AuthFailed,
    LoggedInElsewhere
}
