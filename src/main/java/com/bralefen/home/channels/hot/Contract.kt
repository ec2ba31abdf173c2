/*
 * MVP contract for the hot feed screen, pairing a ViewManager that draws state with a Presenter
 * that owns the feed data and paging. The presenter is given its view through attachView. It then
 * pushes lists of HotItem plus a has-more flag to showFeeds or appendFeeds. Refresh and load-more
 * failures come back through separate error methods, each carrying a Failure. Lifecycle is split
 * between the two interfaces: the view manager gets onAttach, onPause and onStop, and the
 * presenter gets onResume and onDestroy. Click handling runs from the view back to the presenter
 * through onFeedClicked and onFeedAction.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.view.View
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Failure
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

interface Contract {
    interface ViewManager : BaseViewManger<Presenter> {

        fun showLoading()

        fun hideLoading()

        /**
         * Adds a page to what is shown; hasMore tells the view whether further loading may follow.
         */
        fun appendFeeds(items: List<HotItem>, hasMore:Boolean)

        fun setEmptyVisible(isEmpty: Boolean)

        fun showRefreshError(failure: Failure)

        fun showLoadMoreError(failure: Failure)

        fun setRefreshingState(isRefreshing: Boolean)

        fun setLoadMoreEnabled(isEnable: Boolean)

        fun showEmpty()

        fun showError(failure: Failure)

        fun showFeeds(feeds: List<HotItem>, more: Boolean)

        fun openLiveRoom(context: Context, index: Int, feed: LiveFeed?)

        /**
         * Receives both the previous and the new list so the view can compare them instead of
         * replacing everything.
         */
        fun updateFeeds(oldData: List<HotItem>, newData: List<HotItem>)

        fun setupSwipeLayout(
            listName: String?,
            column: Int,
            onScroll: SwipeToLoadLayout.OnScrollOffset?,
            loadTrigger: SwipeTrigger?,
            refreshTrigger: SwipeRefreshTrigger?,
            appBarOffsetAware: AppBarOffsetAware?,
            checkOverlap: RequestCheckOverlap?,
            channelName: String?
        )

        fun addHeaderView(view: View)

        fun showUrgentPush(data: PushUrgentBean)

        fun hideUrgentPush()

        fun updateUrgentPush(data: PushUrgentBean)

        fun onAttach(context: Context?)

        fun onPause()

        fun onStop()

        fun getItemViewType(item: HotItem): Int

        fun getScrollPosition(): Int

        /**
         * Maps an adapter position to a column index, the value that onFeedAction and updateFeedAt
         * expect as columnIndex.
         */
        fun getColumnIndex(position:Int) : Int
    }

    interface Presenter : BasePresenter {

        fun attachView(viewManager: Contract.ViewManager)

        /**
         * The isChildMode flag is passed with every request, so the caller decides it rather than
         * the presenter.
         */
        fun requestFeeds(listName: String?, gids: String?, action: String, num: Int, isChildMode: Boolean)
        fun onTabChanged(position: Int?)
        fun getCount(): Int
        fun removeFeedAt(index: Int)
        fun updateFeedAt(index: Int, columnIndex: Int)
        fun onDestroy()
        fun loadMore()
        fun onResume()
        fun setRefreshEnabled(enable: Boolean)
        fun onFeedClicked(position: Int)
        fun refresh()
        fun setRefreshing(refreshing: Boolean)

        fun getFeed(position: Int): BaseFeed

        fun onFeedAction(columnIndex: Int, feedPosition: Int, content: LiveFeed?)

        fun hasMoreFeeds(): Boolean
        /**
         * Live feeds are exposed as their own list beside getFeeds, which returns every BaseFeed.
         */
        fun getLiveFeeds(): List<LiveFeed>
        fun getLiveStatistic(): HotLiveStatistic
        fun loadPage(pageIndex: Int)
        fun getFeeds(): List<BaseFeed>
        fun getFeedParams(): HotFeedParams

    }
}
