/*
 * Pages through the applications to join one group, thirty at a time, for a
 * RecyclerListViewWrapper. refresh resets offset to 0 and requests the first page, and each
 * successful response stores the offset the server returns, which the next loadMore sends back.
 * Refresh results go to onHeaderResult and load-more results to onFooterResult. On failure or a
 * null body both report no success and no more pages.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightApplyBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * 骑士团
 * 入团申请列表
 */
public class KnightGroupApplyListDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightApplyBean, KnightApplyBean> {

    private int groupId;
    /**
     * Cursor shared by refresh and loadMore; it starts at 0 and is set back to 0 by every refresh
     * call.
     */
    protected int offset;

    public KnightGroupApplyListDataLoader(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<KnightApplyBean, KnightApplyBean> callback) {
        ModelRequestListener listener = new ModelRequestListener<KnightApplyBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightApplyBean data) {
                if (callback != null) {
                    // Failure forwards whatever body came with the error, flagged unsuccessful.
                    callback.onFooterResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightApplyBean data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    callback.onFooterResult(data, true, data.more);
                } else {
                    // A null body on success is reported as a failure with no data.
                    callback.onFooterResult(null, false, false);
                }
            }

            @Override
            public void onAsyncResponse(KnightApplyBean data) {

            }
        };
        NetManagerUtils.getApplyList(groupId, offset, 30, listener);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<KnightApplyBean, KnightApplyBean> callback, final boolean needFirstGuide) {
        ModelRequestListener listener = new ModelRequestListener<KnightApplyBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightApplyBean data) {
                if (callback != null) {
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightApplyBean data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    boolean more = data.more;
                    // A page that claims more but has no items stops paging: more true with a null
                    // or zero-size list becomes false, so the list does not keep asking for empty
                    // pages.
                    if (more && (null == data.list || data.list.size() == 0)) {
                        more = false;
                    }
                    callback.onHeaderResult(data, true, more);
                } else {
                    callback.onHeaderResult(null, false, false);
                }

            }

            @Override
            public void onAsyncResponse(KnightApplyBean data) {

            }
        };
        // Resetting before the call keeps a later loadMore from continuing from the old list's
        // cursor; the request itself always asks for offset 0.
        offset = 0;
        NetManagerUtils.getApplyList(groupId, 0, 30, listener);
    }
}
