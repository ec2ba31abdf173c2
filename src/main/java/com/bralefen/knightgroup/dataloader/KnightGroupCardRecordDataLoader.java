/*
 * Pages through card records, thirty per request, sending only the offset and page size, both as
 * strings. refresh sets offset to 0 and requests from it. Each successful response replaces offset
 * with the server's value, which loadMore sends next. Refresh results go to onHeaderResult and
 * load-more results to onFooterResult.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightCardRecord;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * 骑士团
 * 守护记录
 */
public class KnightGroupCardRecordDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightCardRecord, KnightCardRecord> {

    /**
     * Cursor from the server; 0 before the first response and after each refresh call.
     */
    protected int offset;

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<KnightCardRecord, KnightCardRecord> callback) {
        ModelRequestListener listener = new ModelRequestListener<KnightCardRecord>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightCardRecord data) {
                if (callback != null) {
                    callback.onFooterResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightCardRecord data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    callback.onFooterResult(data, true, data.more);
                } else {
                    // A null body on success is reported as a failed footer result with no data.
                    callback.onFooterResult(null, false, false);
                }
            }

            @Override
            public void onAsyncResponse(KnightCardRecord data) {

            }
        };
        // Offset and the page size 30 go out as decimal strings; e.g. offset 60 is sent as "60".
        NetManagerUtils.getCardRecord(String.valueOf(offset), String.valueOf(30), listener);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<KnightCardRecord, KnightCardRecord> callback, final boolean needFirstGuide) {
        // The reset happens before the request below, which reads the field, so it sends "0".
        offset = 0;
        ModelRequestListener listener = new ModelRequestListener<KnightCardRecord>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightCardRecord data) {
                if (callback != null) {
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightCardRecord data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    boolean more = data.more;
                    // Example: more true with an empty list is reported as no more pages, while
                    // more true with three items stays true.
                    if (more && (null == data.list || data.list.size() == 0)) {
                        more = false;
                    }
                    offset = data.offset;
                    callback.onHeaderResult(data, true, more);
                } else {
                    callback.onHeaderResult(null, false, false);
                }

            }

            @Override
            public void onAsyncResponse(KnightCardRecord data) {

            }
        };
        NetManagerUtils.getCardRecord(String.valueOf(offset), String.valueOf(30), listener);
    }
}
