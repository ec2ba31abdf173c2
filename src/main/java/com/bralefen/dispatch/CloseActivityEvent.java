package com.bralefen.dispatch;

/**
 * Asks the open web page screens to close: those opened to close on it always do, the others only when the
 * event is forced (the broadcaster ended the live, say).
 */
public class CloseActivityEvent {
    private final boolean forceClose;

    public CloseActivityEvent(boolean forceClose) {
        this.forceClose = forceClose;
    }

    public boolean isForceClose() {
        return forceClose;
    }
}
