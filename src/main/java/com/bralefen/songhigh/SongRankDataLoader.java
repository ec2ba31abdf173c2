/*
 * Loads the song rank list over HTTP in pages of 20, using one SongFocusData parser for both
 * requests. refresh always asks for offset 0 and reports through onHeaderResult. loadMore sends
 * the offset saved from the last response and reports through onFooterResult. That saved offset is
 * shared state: the fragment also reads it through getOffset. Every refresh outcome, whether
 * success, null data or failure, ends by posting the string "SongRankFragment" on the event bus.
 */
package com.bralefen.songhigh;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.List;

public class SongRankDataLoader implements RecyclerListViewWrapper.RefreshListener<List<BaseFeed>,List<BaseFeed>>{
    private IParser<SongFocusData> parser;
    /**
     * The paging cursor, as text from the server. It is reset to "0" on refresh and replaced by
     * each successful response.
     */
    private String offset="0";
    public SongRankDataLoader(SongRankAdapter adapter) {
        parser = new SongFocusData.SongFocusDataParser();
    }
    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback callback, boolean clearCache) {
        // Reset before the request goes out. A loadMore that starts while this refresh is pending
        // therefore sends offset 0.
        offset = "0";
        ModelRequestListener requestListener = new ModelRequestListener<SongFocusData>() {
            @Override
            public void onAsyncResponse(SongFocusData songFocusData) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, SongFocusData data) {
                callback.onHeaderResult(null, false,false);
                EventBusManager.getInstance().getBus().post("SongRankFragment");
            }

            @Override
            public void onResponse(SongFocusData data) {
                if (data == null) {
                    callback.onHeaderResult(null, false,false);
                    EventBusManager.getInstance().getBus().post("SongRankFragment");
                    return;
                }
                // Saves the server's cursor so the next loadMore continues from it. The server's
                // more flag is passed through unchanged for a refresh.
                boolean more = data.more;
                offset = data.offset;
                callback.onHeaderResult(data.feeds, true,more);
                EventBusManager.getInstance().getBus().post("SongRankFragment");
            }
        };
        ModelAdapterRequest request = new ModelAdapterRequest<>(1, HttpConstant.SongHigh.RANK_LIST, requestListener);
        request.setParser(parser);
        request.addPostParameter("offset", "0");
        request.addPostParameter("num", String.valueOf(20));
        HttpClient.addRequest(request);
    }


    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback callback) {
        ModelRequestListener listener = new ModelRequestListener<FocusData>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FocusData data) {
                callback.onFooterResult(null, false,false);
            }

            @Override
            public void onResponse(FocusData data) {
                if (data == null) {
                    callback.onFooterResult(null, false,false);
                    return;
                }
                boolean more = data.more;
                offset = data.offset;
                // Paging stops once the cursor reaches 100, whatever the server says. For example,
                // offset "100" after five pages of 20 gives false even when more is true. The
                // offset must be numeric text, or Integer.parseInt throws.
                callback.onFooterResult(data.feeds,true,Integer.parseInt(offset)<100&&more);
            }

            @Override
            public void onAsyncResponse(FocusData focusData) {
            }
        };
        ModelAdapterRequest request = new ModelAdapterRequest<>(1, HttpConstant.SongHigh.RANK_LIST, listener);
        request.setParser(parser);
        // Sends the cursor left by the previous response, or "0" after a refresh.
        request.addPostParameter("offset", offset);
        request.addPostParameter("num", String.valueOf(20));
        HttpClient.addRequest(request);
    }

    public String getOffset(){
        return offset;
    }
}
