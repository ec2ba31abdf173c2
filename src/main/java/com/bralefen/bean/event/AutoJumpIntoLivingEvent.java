package com.bralefen.bean.event;

/**
 * Posted when the hot list's auto-play opens the live at this position of the list.
 */
public class AutoJumpIntoLivingEvent {
    public final int position;

    public AutoJumpIntoLivingEvent(int position) {
        this.position = position;
    }
}
