/*
 * Fetches PK square content for the list wrapper and keeps the paging cursor between calls.
 * refresh clears the cursor and requests the banner cards and the first 40 feeds together. It
 * merges the two results into one PkSquareDataWithCard for the header callback. loadMore requests
 * the next 40 from the stored cursor and passes the bare feed list to the footer callback. Each
 * successful response stores the server's offset for the next page.
 */
package com.bralefen.pk.square;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.CardBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.requests.RequestUtils;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.List;

public class PKSquareDataLoader implements RecyclerListViewWrapper.RefreshListener<PKSquareDataLoader.PkSquareDataWithCard, List<BaseFocusFeed>> {

    /**
     * Offset from the last successful page. Null asks for the first page.
     */
    private String pageOffset;

    /**
     * Pairs the two refresh results. Either field can be null when its response was not of the
     * expected type.
     */
    public static class PkSquareDataWithCard {
        public PkSquareDataWithCard(PKSquareData squareData, CardBean cardBean){
            this.squareData = squareData;
            this.cardBean = cardBean;
        }
        public PKSquareData squareData;
        public CardBean cardBean;
    }

    private CardBean.CardBeanParser cardParser = new CardBean.CardBeanParser();
    private PKSquareData.PKSquareDataParser dataParser = new PKSquareData.PKSquareDataParser();

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<PkSquareDataWithCard, List<BaseFocusFeed>> refreshCallback) {
        ModelRequestListener<PKSquareData> listener = new ModelRequestListener<PKSquareData>(){

            @Override
            public void onFailure(HttpError error, int errno, String error_msg, PKSquareData pkSquareData) {
                // A failure or a null response reports no items, no success and no further pages.
                // pageOffset is left unchanged, so the next loadMore asks for the same page.
                refreshCallback.onFooterResult(null, false, false);
            }

            @Override
            public void onResponse(PKSquareData data) {
                if(data == null) {
                    refreshCallback.onFooterResult(null, false, false);
                    return;
                }
                pageOffset = data.offset;
                refreshCallback.onFooterResult(data.focusFeedList, true, data.more);
            }

            @Override
            public void onAsyncResponse(PKSquareData data) {

            }
        };
        // 40 items per page, the same as refresh.
        ModelAdapterRequest<PKSquareData> dataRequest = RequestUtils.getPkSquareRequest(pageOffset, 40);
        dataRequest.setParser(dataParser);
        dataRequest.setListener(listener);
        HttpClient.addRequest(dataRequest);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<PkSquareDataWithCard, List<BaseFocusFeed>> refreshCallback, boolean b) {
        // Cleared before dataRequest is built, so the first page is requested with a null offset.
        pageOffset = null;
        final ModelAdapterRequest<CardBean> cardRequest = RequestUtils.getCardRequest("link_pk_banner");
        cardRequest.setParser(cardParser);
        final ModelAdapterRequest<PKSquareData> dataRequest = RequestUtils.getPkSquareRequest(pageOffset, 40);
        dataRequest.setParser(dataParser);

        ConcurrentDataLoader concurrentDataLoader = new ConcurrentDataLoader();
        // Requests and expected result classes line up by index. onLoaded reads the card at index
        // 0 and the square data at index 1, so all three orders must stay the same.
        ModelAdapterRequest[] requests = new ModelAdapterRequest[]{cardRequest, dataRequest};
        Class[] parsers = new Class[]{CardBean.class, PKSquareData.class};
        ConcurrentDataLoader.Callbacks callbacks = new ConcurrentDataLoader.Callbacks() {
            @Override
            public void onLoaded(Object[] request) {
                // When hasFailure reports a failure, the whole refresh fails with a null result,
                // so a failed banner request also discards the feed page.
                if (ConcurrentDataLoader.hasFailure(request)) {
                    refreshCallback.onHeaderResult(null, false, false);
                    return;
                }

                PKSquareData squareData = null;
                CardBean cardBean = null;
                boolean more = false;

                int length = request.length;
                // The instanceof checks let an unexpected result fall through as null instead of
                // throwing. Without square data, more stays false and pageOffset stays null.
                if (length > 0 && request[0] instanceof CardBean) {
                    cardBean = (CardBean) request[0];
                }

                if (length > 1 && request[1] instanceof PKSquareData) {
                    squareData = (PKSquareData) request[1];
                    more = squareData.more;
                    pageOffset = squareData.offset;
                }

                PkSquareDataWithCard data = new PkSquareDataWithCard(squareData, cardBean);
                refreshCallback.onHeaderResult(data, true, more);
            }
        };
        concurrentDataLoader.load(requests, parsers, callbacks);
    }
}
