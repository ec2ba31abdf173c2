/*
 * Loads a group's privilege list for the list wrapper in a single request. refresh delivers the
 * whole list through the header and always reports no more pages. loadMore answers at once without
 * a request.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.GroupPrivilegeInfo;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Loads the privileges of a knight group, all on one page.
 */
public class KnightGroupPrivilegeDataLoader implements RecyclerListViewWrapper.RefreshListener<GroupPrivilegeInfo, GroupPrivilegeInfo> {
    private final int clubId;

    public KnightGroupPrivilegeDataLoader(int clubId) {
        this.clubId = clubId;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<GroupPrivilegeInfo, GroupPrivilegeInfo> callback, boolean isManuallyRefresh) {
        NetManagerUtils.getPrivilegeList(clubId, new ModelRequestListener<GroupPrivilegeInfo>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, GroupPrivilegeInfo data) {
                if (callback != null) {
                    // The failure bean from the server is passed along with ok false, so the
                    // callback can still read anything it carries.
                    callback.onHeaderResult(data, false, false);
                }
            }

            @Override
            public void onResponse(GroupPrivilegeInfo data) {
                if (callback != null) {
                    // A null reply counts as a failure, so the wrapper gets ok only when data
                    // arrived.
                    callback.onHeaderResult(data, data != null, false);
                }
            }

            @Override
            public void onAsyncResponse(GroupPrivilegeInfo data) {
            }
        });
    }

    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<GroupPrivilegeInfo, GroupPrivilegeInfo> callback) {
        if (callback != null) {
            // There is never a second page: it reports ok with nothing to append and no more to
            // load.
            callback.onFooterResult(null, true, false);
        }
    }
}
