/*
 * Declares the presenter and view-manager pair for the staggered feed screen. The presenter also
 * acts as the list wrapper's refresh listener over StaggeredFeedItem lists. It receives its
 * ViewManager through attachViewManager, loads category tabs and per-tab feeds, and saves its
 * state to a Bundle. The view manager exposes the tabs, header views, the visible item range and a
 * listener back to the screen.
 */
package com.bralefen.staggeredfeed

import com.bralefen.mvp.BasePresenter
import android.os.Bundle
import android.view.View
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import kotlin.ranges.IntRange

interface StaggeredFeedContract {
    interface Presenter : RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>, List<StaggeredFeedItem>>, BasePresenter {

        fun attachViewManager(viewManager: StaggeredFeedContract.ViewManager)

        /**
         * saveStateBundle may be null, whereas onSaveInstanceState always receives a non-null
         * Bundle to write into.
         */
        fun loadCategories(
            categoryList: List<FeedCategory>,
            tabIndex: Int,
            saveStateBundle: Bundle?
        )

        fun loadFeed(
            categoryBean: TitleCategoryBean?,
            tabIndex: Int,
            isStartRefreshing: Boolean,
            trigger: Int,
        )

        fun getFeedItems(): List<StaggeredFeedItem>

        fun getCurrentTab(): Int

        fun addPlugins(plugins: List<StaggeredFeedPlugin>)

        fun onSaveInstanceState(outState: Bundle)

        fun onDestroy()

        fun canLoadPosition(position: Int): Boolean
    }

    interface ViewManager : BaseViewManger<StaggeredFeedContract.Presenter> {
        fun getVisibleRange(): IntRange

        // Adds a header view to the RecyclerView
        fun addHeaderView(view: View)

        // Manager to handle Init Categories Tab
        fun setCategories(categoryList: List<FeedCategory>, tabIndex: Int)

        // Manager to handle TabLayout
        fun setCurrentTab(tabIndex: Int)

        // Manager to handle TabLayout
        fun getCurrentIndex(): Int

        // Manager to handle TabLayout
        fun setTabPosition(currentItemIndex: Int)

        fun setListener(listener: StaggeredFeedViewManager.Listener?)

        fun onDestroy()

    }
}
