package com.bralefen.virtualpreload.preload;

/**
 * Posted on the EventBus before the preload machine takes its next archive: how many archives are
 * still queued.
 */
public class EventBusUnLoadZipNotifyBean {
    public final int unLoadCounts;

    public EventBusUnLoadZipNotifyBean(int unLoadCounts) {
        this.unLoadCounts = unLoadCounts;
    }
}
