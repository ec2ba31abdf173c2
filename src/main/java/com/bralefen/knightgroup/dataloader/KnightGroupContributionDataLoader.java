/*
 * Pages through a club's contribution ranking, thirty entries at a time, filtered by period and
 * type. refresh starts from offset 0, and loadMore continues from the offset that the last
 * response returned. Both set the more flag to false when a page is empty. Refresh results go to
 * onHeaderResult and load-more results to onFooterResult. Failures and null bodies report no
 * success and no more pages.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightGroupContribtionBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * 骑士团
 * 贡献榜
 */
public class KnightGroupContributionDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightGroupContribtionBean, KnightGroupContribtionBean> {

    /**
     * Cursor from the server, shared by refresh and loadMore.
     */
    protected int offset;
    protected int clubId;
    /**
     * period and clubId are fixed at construction; only type can change later, through setType.
     */
    private int period;
    private int type;


    public KnightGroupContributionDataLoader(int clubId, int period, int type) {
        this.clubId = clubId;
        this.period = period;
        this.type = type;
    }

    /**
     * Only stores the new type, which is sent with the next request; offset is kept, so refresh is
     * needed to restart the list from offset 0 under the new type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<KnightGroupContribtionBean, KnightGroupContribtionBean> callback) {
        ModelRequestListener listener = new ModelRequestListener<KnightGroupContribtionBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightGroupContribtionBean data) {
                if (callback != null) {
                    callback.onFooterResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightGroupContribtionBean data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    boolean more = data.more;
                    // Example: more true with a null list is passed on as false, so paging stops
                    // instead of asking for another empty page.
                    if (more && (null == data.list || data.list.size() == 0)) {
                        more = false;
                    }
                    callback.onFooterResult(data, true, more);
                } else {
                    callback.onFooterResult(null, false, false);
                }

            }

            @Override
            public void onAsyncResponse(KnightGroupContribtionBean data) {

            }
        };
        // Argument order is offset, page size, period, clubId, type.
        NetManagerUtils.getContributionList(offset, 30, period, clubId, type, listener);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<KnightGroupContribtionBean, KnightGroupContribtionBean> callback, final boolean needFirstGuide) {
        // Resetting first matters because the request below sends the field, not a literal 0.
        offset = 0;
        ModelRequestListener listener = new ModelRequestListener<KnightGroupContribtionBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightGroupContribtionBean data) {
                if (callback != null) {
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(KnightGroupContribtionBean data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    boolean more = data.more;
                    if (more && (null == data.list || data.list.size() == 0)) {
                        more = false;
                    }
                    callback.onHeaderResult(data, true, more);
                } else {
                    callback.onHeaderResult(null, false, false);
                }

            }

            @Override
            public void onAsyncResponse(KnightGroupContribtionBean data) {

            }
        };
        NetManagerUtils.getContributionList(offset, 30, period, clubId, type, listener);
    }
}
