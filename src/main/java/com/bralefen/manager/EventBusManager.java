/*
 * Wraps greenrobot's default EventBus. Every getter returns that same instance, whatever its name.
 * register and unregister skip null and repeated calls, and post forwards the event.
 */
package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus. Every bus name that callers use (global, local, live, push, user, ...)
 * is the one bus, so an event posted under one name reaches the subscribers registered under
 * another.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    /**
     * EventBus.getDefault() is the process-wide default bus, so code that uses it directly shares
     * subscribers with this class.
     */
    private final EventBus mBus = EventBus.getDefault();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return mBus;
    }

    public EventBus getBus() {
        return mBus;
    }

    public EventBus getDefaultBus() {
        return mBus;
    }

    public EventBus getGlobalBus() {
        return mBus;
    }

    public EventBus getLiveBus() {
        return mBus;
    }

    public EventBus getPushBus() {
        return mBus;
    }

    public EventBus getMainBus() {
        return mBus;
    }

    public EventBus getUserBus() {
        return mBus;
    }

    public EventBus getSystemBus() {
        return mBus;
    }

    public EventBus getStickyBus() {
        return mBus;
    }

    public EventBus getLocalBus() {
        return mBus;
    }

    public EventBus getPostBus() {
        return mBus;
    }

    public EventBus getAccountBus() {
        return mBus;
    }

    public EventBus getUiBus() {
        return mBus;
    }

    public EventBus getSubscribeBus() {
        return mBus;
    }

    public EventBus getFeedBus() {
        return mBus;
    }

    public EventBus getCommonBus() {
        return mBus;
    }

    public EventBus getSecondaryBus() {
        return mBus;
    }

    public EventBus getDefault() {
        return mBus;
    }

    public EventBus getEventbus() {
        return mBus;
    }

    public EventBus bus() {
        return mBus;
    }

    public void register(Object subscriber) {
        // greenrobot throws when one subscriber is registered twice. This check turns a repeated
        // register into a no-op, and a null subscriber is ignored.
        if (subscriber != null && !mBus.isRegistered(subscriber)) {
            mBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        // Unregistering a subscriber that is not registered, or null, does nothing.
        if (subscriber != null && mBus.isRegistered(subscriber)) {
            mBus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        // The event reaches the subscribers of its type, whichever getter they registered through.
        mBus.post(event);
    }
}
