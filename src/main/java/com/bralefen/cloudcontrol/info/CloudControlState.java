package com.bralefen.cloudcontrol.info;

/**
 * Posted on the global bus when the start-up fetch of the cloud controls has ended: their values
 * are stored, so the downloads that depend on them can begin.
 */
public class CloudControlState {
    public final boolean success;

    public CloudControlState(boolean success) {
        this.success = success;
    }
}
