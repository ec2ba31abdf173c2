/*
 * Callback through which GiftEventCenter delivers each dispatched event on the dispatching thread.
 */
package com.bralefen.giftnew.observer;

/**
 * 观察者接口
 */

public interface GiftEventObserver {

    void onGiftEvent(GiftEvent giftEvent);
}
