package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * A view that shows the queued small gifts one at a time: whether it can take a gift now, and
 * taking it. The view calls the listener back when it can take the next one.
 */
public interface SmallGiftViewInterface<T> {
    boolean canAccept(T item);

    void consume(T item, SmallGiftListener listener);

    void clear();
}
