/*
 * A RecyclerListViewWrapper whose header data is an ExploreFocusDataWrapper and whose footer data
 * is a FocusData. It registers itself as its own refresh callback during list setup, so its
 * onHeaderLoaded and onFooterLoaded serve as the load callbacks. The four state overrides only
 * defer to the base class.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.feed.RecyclerListViewWrapper;

public class MyCollectProomListWrapper extends RecyclerListViewWrapper<MyCollectProomDataLoader$ExploreFocusDataWrapper,FocusData> implements RecyclerListViewWrapper.OnRefreshCallBack<MyCollectProomDataLoader$ExploreFocusDataWrapper,FocusData>{

    public MyCollectProomListWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUpList(RecyclerView.LayoutManager layoutManager, RefreshAdapter<MyCollectProomDataLoader$ExploreFocusDataWrapper, FocusData> adapter, RefreshListener<MyCollectProomDataLoader$ExploreFocusDataWrapper, FocusData> listener, RecyclerView.ItemDecoration decoration) {
        super.setUpList(layoutManager, adapter, listener, decoration);
        setRefreshCallBack(this);
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
    }

    @Override
    protected void showErrorState() {
        super.showErrorState();
    }

    @Override
    protected void showContentState() {
        super.showContentState();
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
    }

    @Override
    public void onHeaderLoaded(MyCollectProomDataLoader$ExploreFocusDataWrapper data, boolean fromCache, boolean no_more) {
        // A null header result is ignored.
        if (data == null) return;
        // getFollowings dereferences the FocusData, so it is only read when FocusData is present.
        final int followCount = data.getFocusData() != null ? data.getFollowings() : 0;
        // Recommend fields are looked up only when the header has no feeds, and only after both
        // FocusData and its recommend pass a null check.
        if(data.isEmpty()) {
            final FocusData focusData = data.getFocusData();
            if(focusData != null) {
                final FocusData.FeedEmptyRecommend recommend = focusData.recommend;
                if(recommend != null) {
                    int recommendLiveNum = recommend.num;
                    int followCountWrapper = focusData.followings;
                }
            }
        }
    }

    @Override
    public void onFooterLoaded(FocusData data, boolean fromCache, boolean no_more) {

    }
}
