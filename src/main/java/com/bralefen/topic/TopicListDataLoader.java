/*
 * Builds the feed and banner requests for a topic and hands the results to the list's callback.
 * refresh resets the paging offset, sends the first feed page and the banner request together, and
 * reports them as one CategoryBeanWithCardOrTags. loadMore sends the next feed page from the
 * stored offset and reports a CategoryBean. The offset field is the only state the two share, and
 * each successful response advances it.
 */
package com.bralefen.topic;

import android.text.TextUtils;

import com.bralefen.bean.feed.CardBean;
import com.bralefen.cloudcontrol.XPackCloudControlHelper;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.topic.model.category.CategoryBean;

/**
 * Pages a topic's feeds (the category lives of the tag, FEED.getCategoryLive, or its audit form in
 * audit mode, as GetLiveServiceImpl asks for them); a refresh also asks for the cards of the
 * topic's banner position (HOME.CARD_LIST).
 */
public class TopicListDataLoader implements RecyclerListViewWrapper.RefreshListener<CategoryBeanWithCardOrTags, CategoryBean> {
    private final String tagType;
    private final boolean latest;
    private final boolean isCategory;
    private final String bannerUrl;
    private final String title;
    /**
     * Empty asks for the first page; after each successful page it holds the offset the server
     * returned for the next one.
     */
    private String offset = "";

    public TopicListDataLoader(String tagType, boolean latest, boolean isCategory, String bannerUrl, String title) {
        this.tagType = tagType;
        this.latest = latest;
        this.isCategory = isCategory;
        this.bannerUrl = bannerUrl;
        this.title = title;
    }

    private ModelAdapterRequest<CategoryBean> createFeedRequest(String offset) {
        // The url follows audit mode as it stands when each request is built, so a mode change
        // affects the next page.
        String url = XPackCloudControlHelper.isAuditMode() ? HttpConstant.Audit.getCategoryLive : HttpConstant.FEED.getCategoryLive;
        ModelAdapterRequest<CategoryBean> request = new ModelAdapterRequest<>(url);
        request.setParser(new CategoryBean.CategoryBeanParser());
        request.addGetParameter("name", tagType);
        request.addGetParameter("offset", offset == null ? "" : offset);
        // Each page asks for 20 feeds; a null offset or title is sent as an empty string.
        request.addGetParameter("num", "20");
        request.addGetParameter("name_source", title == null ? "" : title);
        return request;
    }

    /** The latest list has no banner; a topic without a banner position neither. */
    private ModelAdapterRequest<CardBean> createBannerRequest() {
        if (latest || TextUtils.isEmpty(bannerUrl)) {
            return null;
        }
        ModelAdapterRequest<CardBean> request = new ModelAdapterRequest<>(HttpConstant.HOME.CARD_LIST);
        request.setParser(new CardBean.CardBeanParser());
        request.addGetParameter("position", bannerUrl);
        return request;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<CategoryBeanWithCardOrTags, CategoryBean> callback, boolean isManuallyRefresh) {
        // Reset first, so a loadMore after this refresh continues from the new first page rather
        // than an old offset.
        offset = "";
        // Responses are read below at the same indexes: 0 for the feeds and 1 for the cards,
        // matching the class array.
        ModelRequest<?>[] requests = {createFeedRequest(""), createBannerRequest()};
        new ConcurrentDataLoader().load(requests, new Class[]{CategoryBean.class, CardBean.class}, new ConcurrentDataLoader.Callbacks() {
            @Override
            public void onLoaded(Object[] responses) {
                // Without the feeds the refresh fails; without the cards the list shows no banner.
                if (!(responses[0] instanceof CategoryBean)) {
                    callback.onHeaderResult(null, false, false);
                    return;
                }
                CategoryBean bean = (CategoryBean) responses[0];
                // Stored before the callback, so a loadMore that the callback triggers asks for
                // the following page.
                offset = bean.getOffset();
                // Anything but a CardBean at index 1, including a failed or absent banner request,
                // leaves the header without cards.
                CardBean cards = responses[1] instanceof CardBean ? (CardBean) responses[1] : null;
                callback.onHeaderResult(new CategoryBeanWithCardOrTags(bean, cards == null ? null : cards.cards), true, bean.getMore());
            }
        });
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<CategoryBeanWithCardOrTags, CategoryBean> callback) {
        ModelAdapterRequest<CategoryBean> request = createFeedRequest(offset);
        request.setListener(new ModelRequestListener<CategoryBean>() {
            @Override
            public void onAsyncResponse(CategoryBean data) {
            }

            @Override
            public void onResponse(CategoryBean data) {
                // A null page ends paging: it reports no data and no further pages.
                if (data == null) {
                    callback.onFooterResult(null, true, false);
                    return;
                }
                offset = data.getOffset();
                callback.onFooterResult(data, true, data.getMore());
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, CategoryBean data) {
                // The offset stays: the next loadMore asks for the same page again.
                callback.onFooterResult(null, true, true);
            }
        });
        // Queued on the shared HTTP client; results arrive through the listener above.
        HttpClient.addRequest(request);
    }
}
