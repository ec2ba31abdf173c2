/*
 * Fetches which groups one target user belongs to in a single request, with no paging. loadMore
 * and refresh send the same request for targetUid, and both report through onHeaderResult. A
 * load-more therefore replaces the header data instead of adding a footer page. Success always
 * reports no more pages, so the wrapper is told the list is complete.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * 骑士团
 * 归属查询
 */
public class KnightGroupBelongDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightBelongBean, KnightBelongBean> {

    /**
     * The only request parameter; fixed at construction, so a different user needs a new loader.
     */
    private int targetUid;

    public KnightGroupBelongDataLoader(int targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<KnightBelongBean, KnightBelongBean> callback) {
        ModelRequestListener listener = new ModelRequestListener<KnightBelongBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightBelongBean data) {
                if (callback != null) {
                    // Failure forwards whatever body came with the error, flagged unsuccessful.
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightBelongBean data) {
                if (callback == null) {
                    return;
                }
                // The body is forwarded even when null and still marked successful, so the
                // callback must handle a null result.
                callback.onHeaderResult(data, true, false);
            }

            @Override
            public void onAsyncResponse(KnightBelongBean data) {

            }
        };
        NetManagerUtils.getBelongInfo(targetUid, listener);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<KnightBelongBean, KnightBelongBean> callback, final boolean needFirstGuide) {
        ModelRequestListener listener = new ModelRequestListener<KnightBelongBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightBelongBean data) {
                if (callback != null) {
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightBelongBean data) {
                if (callback == null) {
                    return;
                }
                callback.onHeaderResult(data, true, false);
            }

            @Override
            public void onAsyncResponse(KnightBelongBean data) {

            }
        };
        NetManagerUtils.getBelongInfo(targetUid, listener);
    }
}
