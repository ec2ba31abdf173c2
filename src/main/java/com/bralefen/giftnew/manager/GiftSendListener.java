package com.bralefen.giftnew.manager;

/**
 * Told when a gift of the room's gift panel went out.
 */
public interface GiftSendListener {
    void onSendGiftSuccess();
}
