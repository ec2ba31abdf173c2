// Stand-in for Tangram's CardLoadSupport (com.tmall.wireless.tangram): asks the app's page loader for a card's
// next page and keeps the card's loading state.
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

public class CardLoadSupport {
    private final AsyncPageLoader pageLoader;

    public CardLoadSupport(AsyncPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void loadMore(final Card card) {
        if (pageLoader == null || card.loading || !card.loadMore) return;
        card.loading = true;
        pageLoader.loadData(card.page, card, new AsyncPageLoader.LoadedCallback() {
            @Override
            public void finish(boolean hasMore) {
                card.loading = false;
                card.loaded = true;
                card.page++;
                card.hasMore = hasMore;
            }

            @Override
            public void fail(boolean retry) {
                card.loading = false;
                card.loaded = true;
                card.hasMore = retry;
            }
        });
    }
}
