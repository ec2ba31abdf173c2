package com.bralefen.live;

/**
 * Switches the anchor's live screen between portrait and landscape: switchScreen() tells the
 * subclass (the live screen's helper moves the room's overlay views) when the mode really
 * changes; asking for the mode already on does nothing.
 */
public abstract class ScreenSwitchHelper {

    public enum ScreenMode {
        Portrait, Landscape
    }

    private ScreenMode screenMode;

    public void switchScreen(ScreenMode nextMode) {
        if (nextMode == null || nextMode == screenMode) {
            return;
        }
        screenMode = nextMode;
        onScreenModeChanged(nextMode);
    }

    public abstract void onScreenModeChanged(ScreenMode nextMode);
}
