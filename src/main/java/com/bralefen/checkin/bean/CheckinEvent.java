package com.bralefen.checkin.bean;

/** Asks the check-in (daily sign-in) entry to refresh; type 1: after leaving a live room. */
public class CheckinEvent {
    public final int type;

    public CheckinEvent(int type) {
        this.type = type;
    }
}
