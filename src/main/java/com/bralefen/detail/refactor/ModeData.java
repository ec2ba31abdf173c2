package com.bralefen.detail.refactor;

/**
 * Whether the room's live mode is active (chat and the room's panels on). setActive answers
 * whether the value changed, so callers act only on a change.
 */
public class ModeData {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public boolean setActive(boolean active) {
        if (this.active == active) {
            return false;
        }
        this.active = active;
        return true;
    }
}
