package com.bralefen.detail.gift.preload;

import com.bralefen.manager.EventBusManager;

/**
 * Counts the gift resources (effect archives) that are not loaded yet, so that going live can warn
 * about them. The loader sets the count; each change is posted as a {@link GiftCount}.
 */
public class GiftResManager {
    private static final GiftResManager INSTANCE = new GiftResManager();

    private volatile int unloadCount;

    public static GiftResManager getInstance() {
        return INSTANCE;
    }

    public int getUnloadCount() {
        return unloadCount;
    }

    public void setUnloadCount(int count) {
        int value = Math.max(0, count);
        if (value != unloadCount) {
            unloadCount = value;
            EventBusManager.getInstance().getEventBus().post(new GiftCount(value));
        }
    }
}
