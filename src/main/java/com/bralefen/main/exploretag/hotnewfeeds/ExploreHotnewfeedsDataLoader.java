package com.bralefen.main.exploretag.hotnewfeeds;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Pages the feeds of a hot tab (FEED.TAG_FEED, the tab's rank name): refresh asks for the first
 * page, loadMore for the page at the offset the last answer gave.
 */
public class ExploreHotnewfeedsDataLoader implements RecyclerListViewWrapper.RefreshListener<FocusData, FocusData> {
    private static final String PAGE_SIZE = "20";

    private final String rankName;
    private String offset = "";

    /** The pages reach the adapter through the list wrapper the loader is set up with. */
    public ExploreHotnewfeedsDataLoader(String rankName, ExploreHotnewfeedsAdapter adapter) {
        this.rankName = rankName;
    }

    /** Where the next page starts ("" before the first answer). */
    public String getOffset() {
        return offset;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback, boolean isManuallyRefresh) {
        load("", new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData data) {
            }

            @Override
            public void onResponse(FocusData data) {
                if (data == null) {
                    onFailure(null, -1, null, null);
                    return;
                }
                offset = data.offset;
                callback.onHeaderResult(data, true, data.more);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData data) {
                // With rows already shown the list stays as it is; an empty one shows its error.
                callback.onHeaderResult(null, false, false);
            }
        });
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<FocusData, FocusData> callback) {
        load(offset, new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData data) {
            }

            @Override
            public void onResponse(FocusData data) {
                if (data == null) {
                    onFailure(null, -1, null, null);
                    return;
                }
                offset = data.offset;
                callback.onFooterResult(data, true, data.more);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData data) {
                // The page stays where it was: the next loadMore asks for it again.
                callback.onFooterResult(null, false, true);
            }
        });
    }

    private void load(String offset, ModelRequestListener<FocusData> listener) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.TAG_FEED);
        request.addGetParameter("name", rankName);
        request.addGetParameter("offset", offset == null ? "" : offset);
        request.addGetParameter("num", PAGE_SIZE);
        request.setParser(new FocusData.FocusDataParser());
        request.setListener(listener);
        HttpClient.addRequest(request);
    }
}
