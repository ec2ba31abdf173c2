package com.bralefen.giftnew.observer;

/**
 * 被观察者接口: the gift panel's event hub. Views add themselves as observers and the panel
 * dispatches GiftEvents to them (GiftEventCenter is the one implementation).
 */
public interface GiftEventSubject {
    void addObserver(GiftEventObserver observer);

    void dispatch(GiftEvent event);

    /** The private chat's panel posts its events under this name. */
    default void post(GiftEvent event) {
        dispatch(event);
    }

    void removeObserver(GiftEventObserver observer);

    void destroy();
}
