package com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom;

/**
 * Posted on the default EventBus when a web page collects or un-collects the open party room, so the room updates
 * its collect button.
 */
public class ProomCollectEventBusBean {
    public final boolean isCollect;

    public ProomCollectEventBusBean(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
