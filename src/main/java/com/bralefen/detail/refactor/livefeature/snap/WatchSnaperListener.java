package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;

/**
 * What the room's screenshot helper asks its host: whether a screen recording is running, and the
 * activity to capture.
 */
public interface WatchSnaperListener {
    boolean isRecording();

    Activity getActivity();
}
