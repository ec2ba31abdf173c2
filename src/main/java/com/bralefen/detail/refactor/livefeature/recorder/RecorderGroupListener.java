package com.bralefen.detail.refactor.livefeature.recorder;

import android.view.View;

/**
 * What the room's recorder tells its screen and asks it for. Each screen answers the calls it
 * cares about; the others do nothing and give no view.
 */
public interface RecorderGroupListener {
    default void onRecordStart() {
    }

    default void onRecordStop() {
    }

    default void onRecordStateChanged(boolean recording) {
    }

    default void setRecordingVisible(boolean visible) {
    }

    default void onVideoMode(boolean video) {
    }

    default void snapshot() {
    }

    /** The view the recorder's tips point at while watching. */
    default View getRecordAnchorView() {
        return null;
    }

    default View getAnchorView() {
        return null;
    }

    /** The view the recorder lays itself out in while broadcasting. */
    default View getContainerView() {
        return null;
    }

    default void onCollapseChanged(boolean collapsed) {
    }

    default void onStopRecord() {
    }

    default void onHideControls() {
    }

    default void onHideAllChanged(boolean hideAll) {
    }
}
