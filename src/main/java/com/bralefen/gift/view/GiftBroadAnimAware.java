package com.bralefen.gift.view;

/**
 * Told when a big gift's broadcast animation starts showing and when it has ended, so the room
 * knows whether a big gift is playing.
 */
public interface GiftBroadAnimAware {
    void onAnimStart();

    void onAnimEnd();
}
