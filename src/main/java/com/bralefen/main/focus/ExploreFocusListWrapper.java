package com.bralefen.main.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.empty.FeedEmptyView;

/**
 * The follow tab's list: the wrapper's refresh and paging, with the tab's own empty view (shown
 * when the follow list has nothing) and the recommended-follow row the pages carry.
 */
public class ExploreFocusListWrapper extends RecyclerListViewWrapper<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {
    private ExploreFocusAdapter focusAdapter;
    private FeedEmptyView focusEmptyView;
    private RecommendFollowFeed recommendFollowFeed;
    private int filterValue;

    public ExploreFocusListWrapper(Context context) {
        super(context);
    }

    public ExploreFocusListWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tab's empty view; the cards' listener serves its actions as the list's. */
    public void bindEmptyView(FeedEmptyView emptyView, ExploreFocusAdapter.Listener listener) {
        focusEmptyView = emptyView;
    }

    /** Which of the followed the list shows (0: all), as the user last chose it. */
    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public void setUpList(RecyclerView.LayoutManager layoutManager, RefreshAdapter<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> adapter,
                          RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> refresher, RecyclerView.ItemDecoration itemDecoration) {
        super.setUpList(layoutManager, adapter, refresher, itemDecoration);
        if (adapter instanceof ExploreFocusAdapter) {
            focusAdapter = (ExploreFocusAdapter) adapter;
        }
    }

    /** The recommended-follow row of the pages received, kept to be shown again. */
    public RecommendFollowFeed getRecommendFollowFeed() {
        return recommendFollowFeed;
    }

    void keepRecommendFollowFeed(RecommendFollowFeed feed) {
        recommendFollowFeed = feed;
    }

    /** The recommended-follow row leaves the list (getRecommendFollowFeed still has it). */
    public void resetRecommend() {
        if (focusAdapter != null) {
            focusAdapter.removeRecommendFeed();
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        if (focusEmptyView != null) {
            focusEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showContentState() {
        super.showContentState();
        if (focusEmptyView != null) {
            focusEmptyView.setVisibility(View.GONE);
        }
    }
}
