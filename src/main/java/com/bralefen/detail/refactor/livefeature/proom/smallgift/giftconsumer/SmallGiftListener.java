package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * Told by a small-gift view that it is free for the next gift of the queue.
 */
public interface SmallGiftListener {
    void onConsumed();
}
