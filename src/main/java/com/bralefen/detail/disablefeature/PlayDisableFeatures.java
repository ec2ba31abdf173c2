package com.bralefen.detail.disablefeature;

/**
 * What an H5 plug-in of a watched room set: the clean (cleared-screen) mode and recording turned
 * off ("clean", "record"); reset when the room is left.
 */
public class PlayDisableFeatures {
    private boolean cleanMode;
    private boolean recordDisabled;

    public boolean isCleanMode() {
        return cleanMode;
    }

    public void setCleanMode(boolean cleanMode) {
        this.cleanMode = cleanMode;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    public void setRecordDisabled(boolean disabled) {
        recordDisabled = disabled;
    }

    public void reset() {
        cleanMode = false;
        recordDisabled = false;
    }
}
