package com.bralefen.main.focus;

import android.text.TextUtils;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Pages the follow tab's feeds (FEED.FOLLOW_FEEDS): refresh asks for the first page, loadMore for
 * the page at the offset the last answer gave.
 */
public class ExploreFocusDataLoader implements RecyclerListViewWrapper.RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {

    /** The grid has six spans; a live takes half a row. */
    public static final int LIVE_SPAN_COUNT = 3;

    private String offset = "";

    /** The follow tab's first page. */
    public static class ExploreFocusDataWrapper {
        public final FocusData focusData;

        public ExploreFocusDataWrapper(FocusData focusData) {
            this.focusData = focusData;
        }
    }

    /**
     * The request of one page: the first one when refresh (offset is then left out), else the one
     * at offset. dataSource, when given, names whose follow list is read.
     */
    public static ModelAdapterRequest<FocusData> buildRequest(String offset, boolean refresh, String dataSource) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.FOLLOW_FEEDS);
        request.addGetParameter("offset", refresh || offset == null ? "" : offset);
        if (!TextUtils.isEmpty(dataSource)) {
            request.addGetParameter("data_source", dataSource);
        }
        request.setParser(new FocusData.FocusDataParser());
        return request;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback, boolean isManuallyRefresh) {
        load(buildRequest("", true, null), new ModelRequestListener<FocusData>() {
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
                callback.onHeaderResult(new ExploreFocusDataWrapper(data), true, data.more);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData data) {
                callback.onHeaderResult(null, false, false);
            }
        });
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        load(buildRequest(offset, false, null), new ModelRequestListener<FocusData>() {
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

    private static void load(ModelAdapterRequest<FocusData> request, ModelRequestListener<FocusData> listener) {
        request.setListener(listener);
        HttpClient.addRequest(request);
    }
}
