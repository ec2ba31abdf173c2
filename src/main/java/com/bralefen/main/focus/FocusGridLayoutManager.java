/*
 * Grid layout manager for the follow-tab list that links completed layouts to SubFocusFragment's
 * change tracking and stops recommendation rows from scrolling the list when they take focus. It
 * reads and clears the fragment's dataChanged and firstLayout flags, which the adapter observer
 * and the refresh methods set.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.RecommendFollowView;

class FocusGridLayoutManager extends RecyclerListViewWrapper<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData>.CleverLoadingGridManager {

    final SubFocusFragment fragment;

    FocusGridLayoutManager(SubFocusFragment fragment, ExploreFocusListWrapper listWrapper, Context context, int count,
                           RecyclerView recyclerView) {
        // CleverLoadingGridManager is an inner class of the list wrapper, so the wrapper instance
        // qualifies the superclass call.
        listWrapper.super(context, count, recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs once per data change and ignores pre-layout passes. The first such layout only
        // clears firstLayout; later ones also call notifyLayoutCompleted. Either way the flag is
        // reset and the visible items are reported again.
        if (fragment.dataChanged && !state.isPreLayout()) {
            if (fragment.firstLayout) {
                fragment.firstLayout = false;
            } else {
                if (fragment.adapter != null) {
                    fragment.adapter.notifyLayoutCompleted();
                }
            }
            fragment.dataChanged = false;
            fragment.refreshVisibleItems();
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        //忽略关注推荐获取焦点
        if (child instanceof RecommendFollowView || child instanceof RecommendProomView) {
            // Returning true tells RecyclerView the focus request was handled, so it does not
            // scroll to bring these rows into view.
            return true;
        }
        return super.onRequestChildFocus(parent, state, child, focused);
    }
}
