/*
 * Loads the group hall screen from one response and turns it into four sections for a
 * RecyclerListViewWrapper. refresh resets offset, sends the request through loadHallData, and on
 * success builds a list in a fixed order: befall, news, team, rank. loadMore never sends a request
 * and always reports an unsuccessful footer with no more pages, so the hall is a single page.
 */
package com.bralefen.knightgroup.dataloader;

import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.bean.GroupHallBase;
import com.bralefen.knightgroup.bean.GroupHallBean;
import com.bralefen.knightgroup.bean.GroupHallBefall;
import com.bralefen.knightgroup.bean.GroupHallNews;
import com.bralefen.knightgroup.bean.GroupHallRank;
import com.bralefen.knightgroup.bean.GroupHallTeam;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.ArrayList;
import java.util.List;

public class KnightGroupHallDataLoader implements RecyclerListViewWrapper.RefreshListener<List<GroupHallBase>, List<GroupHallBase>> {
    protected int offset;

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<List<GroupHallBase>, List<GroupHallBase>> callback) {
        if (null != callback) {
            // No request is made; the callback is told there is nothing further to load.
            callback.onFooterResult(null, false, false);
        }
    }

    /**
     * Protected so a subclass can replace the request; it reads offset and sends it with the page
     * size 30 as strings, so refresh sets offset before calling it.
     */
    protected void loadHallData(ModelRequestListener<GroupHallBean> listener) {
        NetManagerUtils.getGroupHall(String.valueOf(offset), String.valueOf(30), listener);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<List<GroupHallBase>, List<GroupHallBase>> callback, final boolean saveHead) {
        ModelRequestListener listener = new ModelRequestListener<GroupHallBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, GroupHallBean data) {
                if (callback != null) {
                    // Failure discards any body sent with the error and reports null.
                    callback.onHeaderResult(null, false, false);
                }
            }

            @Override
            public void onResponse(GroupHallBean data) {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    offset = data.offset;
                    List<GroupHallBase> ret = new ArrayList<>();
                    // Each section wraps one part of the response, and the order of the adds is
                    // the order of the list; the GroupHallBefall section also carries the URL from
                    // allBefallDataUrl.
                    ret.add(new GroupHallBefall(data.befallData, data.allBefallDataUrl));
                    //家族事件
                    ret.add(new GroupHallNews(data.eventData));
                    //精英战队
                    ret.add(new GroupHallTeam(data.bestTeamData));
                    //排行榜
                    ret.add(new GroupHallRank(data.rankData));

                    // more is false, so the wrapper gets every section in this one header result.
                    callback.onHeaderResult(ret, true, false);
                } else {
                    callback.onHeaderResult(null, false, false);
                }
            }

            @Override
            public void onAsyncResponse(GroupHallBean data) {

            }
        };

        // Reset before loadHallData, which sends the current offset.
        offset = 0;
        loadHallData(listener);
    }
}
