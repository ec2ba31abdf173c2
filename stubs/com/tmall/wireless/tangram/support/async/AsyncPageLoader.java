// Stand-in for Tangram's AsyncPageLoader (com.tmall.wireless.tangram): loads a card's next page.
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

public interface AsyncPageLoader {
    void loadData(int page, Card card, LoadedCallback callback);

    interface LoadedCallback {
        /** the page came; hasMore tells whether another follows */
        void finish(boolean hasMore);

        /** the page failed; retry tells whether it may be asked for again */
        void fail(boolean retry);
    }
}
