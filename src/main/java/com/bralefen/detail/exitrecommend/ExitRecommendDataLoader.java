/*
 * Fetches recommended rooms for the exit sheet with one GET request that carries the current live
 * id and a duration parameter. It keeps only the LiveFeed entries from the parsed response and
 * reports them to the list as a header result. A failure or an empty response reports a null
 * header with success false. Loading more does nothing, so refresh is the only source of data.
 */
package com.bralefen.detail.exitrecommend;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.ArrayList;
import java.util.List;

public class ExitRecommendDataLoader implements RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> {
    public static final String RECOMMEND_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/feed/getRecFeeds";
    
    private final String liveId;
    
    private String offset;
    
    public ExitRecommendDataLoader(String liveid) {
        this.liveId = liveid;
    }
    
    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>> callback) {}
    
    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>> callback, boolean bool) {
        ModelAdapterRequest<FocusData> modelAdapterRequest = new ModelAdapterRequest(RECOMMEND_URL);
        modelAdapterRequest.setListener(new ModelRequestListener<FocusData>() {
            public void onAsyncResponse(FocusData param1FocusData) {}
            
            public void onFailure(HttpError param1HttpError, int param1Int, String param1String, FocusData param1FocusData) {
                callback.onHeaderResult(null, false, false);
            }
            
            public void onResponse(FocusData param1FocusData) {
                // A missing body or feed list is reported the same way as a network failure.
                if (param1FocusData == null || param1FocusData.feeds == null) {
                    callback.onHeaderResult(null, false, false);
                    return;
                }
                ArrayList arrayList = new ArrayList();
                // Other feed subtypes are skipped, so a successful result can still be an empty
                // list.
                for (BaseFeed baseFeed : param1FocusData.feeds) {
                    if (baseFeed instanceof LiveFeed)
                        arrayList.add((LiveFeed)baseFeed);
                }
                callback.onHeaderResult(arrayList, true, false);
                // The offset is stored only after the callback has run.
                ExitRecommendDataLoader.this.offset = param1FocusData.offset;
            }
        });
        modelAdapterRequest.setParser(new FocusData.FocusDataParser());
        modelAdapterRequest.addGetParameter("duration", "1000");
        modelAdapterRequest.addGetParameter("liveid", this.liveId);
        HttpClient.addRequest(modelAdapterRequest);
    }
}
