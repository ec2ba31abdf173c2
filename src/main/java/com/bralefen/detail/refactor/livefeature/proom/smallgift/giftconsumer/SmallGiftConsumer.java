package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * Hands the provider's next gift to the view whenever the view can take it: when a gift is
 * queued, when the queue resumes, and when the view reports that it is free.
 */
public class SmallGiftConsumer<T> implements SmallGiftListener {
    private final SmallGiftViewInterface<T> view;
    private final SmallGiftProvider<T> provider;

    public SmallGiftConsumer(SmallGiftViewInterface<T> view, SmallGiftProvider<T> provider) {
        this.view = view;
        this.provider = provider;
    }

    public void consumeNext() {
        T next = provider.peek();
        if (next == null || !view.canAccept(next)) {
            return;
        }
        provider.getNext();
        view.consume(next, this);
    }

    @Override
    public void onConsumed() {
        consumeNext();
    }
}
