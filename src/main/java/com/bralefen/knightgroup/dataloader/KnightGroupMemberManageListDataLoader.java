/*
 * A paged loader for the remove and transfer screens. It requests the same member list as the
 * deputy loader but delivers only the MemberList page. refresh starts at offset 0 and goes to the
 * header; loadMore continues from the stored offset and goes to the footer. Both outcomes are
 * routed through deliver.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The members of group groupId a page of 20 at a time, for the remove and transfer screens.
 */
public class KnightGroupMemberManageListDataLoader implements RecyclerListViewWrapper.RefreshListener<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> {
    private final int groupId;
    /**
     * The next start index, taken from each successful page's offset. It is reset to 0 only by
     * refresh.
     */
    private int offset;

    public KnightGroupMemberManageListDataLoader(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void refresh(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> callback, boolean isManuallyRefresh) {
        offset = 0;
        load(callback, true);
    }

    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> callback) {
        load(callback, false);
    }

    private void load(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> callback, boolean first) {
        NetManagerUtils.getMemberList(groupId, offset, 20, new ModelRequestListener<KnightGroupMemberListBean>() {
            @Override
            public void onResponse(KnightGroupMemberListBean bean) {
                // The deputy count and limit are dropped here; these screens get only the page.
                KnightGroupMemberListBean.MemberList page = bean == null ? null : bean.members;
                // With no page there are no more pages and the offset is unchanged, but the
                // delivery still counts as ok.
                boolean more = page != null && page.more;
                if (page != null) {
                    offset = page.offset;
                }
                deliver(callback, first, page, true, more);
            }

            @Override
            public void onAsyncResponse(KnightGroupMemberListBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightGroupMemberListBean bean) {
                // Failure delivers null with ok false and no more pages, and leaves the offset so
                // a retry asks for the same page.
                deliver(callback, first, null, false, false);
            }
        });
    }

    /**
     * Sends a result to the header for a refresh or the footer for a loadMore. A null callback
     * drops the result.
     */
    private static void deliver(RecyclerListViewWrapper.RefreshCallback<KnightGroupMemberListBean.MemberList, KnightGroupMemberListBean.MemberList> callback,
                                boolean first, KnightGroupMemberListBean.MemberList page, boolean ok, boolean more) {
        if (callback == null) {
            return;
        }
        if (first) {
            callback.onHeaderResult(page, ok, more);
        } else {
            callback.onFooterResult(page, ok, more);
        }
    }
}
