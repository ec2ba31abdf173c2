package com.bralefen.comm.im.packet;

import java.io.Serializable;

/**
 * What the long-connection client hands to the app's receiver service (intent extra "key8"):
 * its action says which kind it is.
 */
public class Packet implements Serializable {
    public static final int ACTION_MESSAGE = 1;
    public static final int ACTION_STATE_CHANGED = 4;
    public static final int ACTION_CURRENT_STATE = 8;

    private final int action;
    private final int appId;

    protected Packet(int action, int appId) {
        this.action = action;
        this.appId = appId;
    }

    public int getAction() {
        return action;
    }

    public int getAppId() {
        return appId;
    }
}
