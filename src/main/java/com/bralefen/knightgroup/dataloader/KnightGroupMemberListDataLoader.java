/*
 * A paged loader for the list wrapper. refresh resets offset to 0 and delivers through
 * onHeaderResult; loadMore continues from the stored offset and delivers through onFooterResult.
 * Each page asks for 20 members. The whole bean is handed on, not just its members page, so the
 * adapter also sees the deputy count and limit.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The members of group groupId with the group's deputy colonel count, a page of 20 at a time, for
 * the deputy colonel screen.
 */
public class KnightGroupMemberListDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightGroupMemberListBean, KnightGroupMemberListBean> {
    private final int groupId;
    /**
     * The next start index. It is set from the server's members.offset after each successful page,
     * so the server decides where the next page begins.
     */
    private int offset;

    public KnightGroupMemberListDataLoader(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void refresh(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean, KnightGroupMemberListBean> callback, boolean isManuallyRefresh) {
        offset = 0;
        load(callback, true);
    }

    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean, KnightGroupMemberListBean> callback) {
        load(callback, false);
    }

    private void load(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean, KnightGroupMemberListBean> callback, boolean first) {
        NetManagerUtils.getMemberList(groupId, offset, 20, new ModelRequestListener<KnightGroupMemberListBean>() {
            @Override
            public void onResponse(KnightGroupMemberListBean bean) {
                // A null bean or a null members page means no more pages.
                boolean more = bean != null && bean.members != null && bean.members.more;
                if (bean != null && bean.members != null) {
                    // For example, after a refresh from 0, a reply with offset 20 and more true
                    // makes loadMore ask for 20 members from 20. A reply without members keeps the
                    // old offset.
                    offset = bean.members.offset;
                }
                if (callback == null) {
                    return;
                }
                if (first) {
                    // The first flag comes from the call that started the load, so a refresh
                    // always replaces the list and a loadMore always appends.
                    callback.onHeaderResult(bean, true, more);
                } else {
                    callback.onFooterResult(bean, true, more);
                }
            }

            @Override
            public void onAsyncResponse(KnightGroupMemberListBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightGroupMemberListBean bean) {
                if (callback == null) {
                    return;
                }
                if (first) {
                    callback.onHeaderResult(null, false, false);
                } else {
                    callback.onFooterResult(null, false, false);
                }
            }
        });
    }
}
