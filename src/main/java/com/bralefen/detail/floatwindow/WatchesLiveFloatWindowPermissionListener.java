package com.bralefen.detail.floatwindow;

/**
 * Hears the answer to the float window's overlay-permission prompt: confirmed (the user is sent to
 * grant it and the room waits to float once back) or cancelled.
 */
public interface WatchesLiveFloatWindowPermissionListener {
    void onWaitingForPermission();

    void onCancel();
}
