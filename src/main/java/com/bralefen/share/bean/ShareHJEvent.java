package com.bralefen.share.bean;

/** Posted when content was shared to the user's feed; eventType is the ShareHJBean's event (1: a video). */
public class ShareHJEvent {
    public int eventType;

    public ShareHJEvent(int eventType) {
        this.eventType = eventType;
    }
}
