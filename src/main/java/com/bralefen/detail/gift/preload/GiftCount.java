package com.bralefen.detail.gift.preload;

/**
 * Posted on the event bus when the number of gift resources still to load changes.
 */
public class GiftCount {
    public final int unloadCount;

    public GiftCount(int unloadCount) {
        this.unloadCount = unloadCount;
    }
}
