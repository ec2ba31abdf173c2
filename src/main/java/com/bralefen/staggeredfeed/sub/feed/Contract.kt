/*
 * Declares the two sides that SubStaggeredFeedFragment drives through its lifecycle. InjectHelper
 * builds both and attaches the view manager to the presenter. The fragment then calls initialize,
 * setPlugins and configure in onCreate, and getLayoutId in onCreateView. It calls bindView and
 * then restoreState in onViewCreated, and refreshList from onResume when getCount is zero. Show,
 * hidden and app bar offset events reach the view manager only once the fragment has a view.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.mvp.BasePresenter
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

/**
 * The presenter and view-manager roles of one category's staggered feed (SubStaggeredFeedFragment),
 * so each side depends only on the other's interface.
 */
interface Contract {

    /**
     * Loads the category's pages (refreshHead, refreshFooter) and answers the clicks and exposures
     * of its cards.
     */
    interface Presenter : BasePresenter {
        /**
         * InjectHelper calls this once, right after building both sides, before the fragment's
         * onCreate calls initialize.
         */
        fun attachView(viewManager: ViewManager)

        fun initialize(
            categoryId: String?,
            title: String?,
            tag: String,
            from: String,
            feedCategory: FeedCategory,
            sourceMode: Int,
            autoPlay: Boolean,
            bannerTag: String?
        )

        /**
         * Called from onViewCreated after bindView. saveDataValidDuration is the fragment's
         * key_validate_time argument, or 0 when that argument is absent.
         */
        fun restoreState(savedInstanceState: Bundle?, saveDataValidDuration: Long)

        /**
         * The fragment's own getCount returns this value. A result of 0 in onResume makes the
         * fragment call the view manager's refreshList.
         */
        fun getCount(): Int

        fun refreshHead(
            callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?,
            autoRefresh: Boolean
        )

        fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?)

        fun isSchoolsCategory(): Boolean

        fun isPartyCategory(): Boolean

        fun jumpWatchFeed()

        fun updateLoadingState(loading: Boolean)

        fun onResume()

        fun onSaveInstanceState(outState: Bundle)

        fun setPlugins(plugins: List<StaggeredFeedPlugin>)

        fun onBannerItemClick(item: BannerItem, position: Int)

        fun onBannerCardClick(card: CardInfo?, position: Int)

        fun onFeedChanged(oldPosition: Int, newPosition: Int, feed: LiveFeed?)

        fun onTopCarouselClick(view: View, position: Int, topCarouselChannelModel: TopDispatchChannelModel)

        fun onActivityClick(view: View, position: Int)

        fun onItemClick(view: View, position: Int)

        fun onDispatchChannelClick(view: View, dispatchChannelFeed: StaggeredDispatchChannelFeed, position: Int)

        fun onNotLikeClick(v: View, position: Int)

        fun reportFeedsExposure()

        fun onLiveExposure(position: Int?, step: Int, liveFeed: LiveFeed)

        fun reportItemExposure(position: Int?)

        fun onCardChanged(oldCard: CardInfo?, oldPosition: Int, newCard: CardInfo?, newPosition: Int)
    }

    /**
     * Owns the category's list: builds it in bindView, shows the pages the presenter loads and
     * hands its clicks to the presenter.
     */
    interface ViewManager {
        /**
         * The fragment's getRecyclerView2 reads this only while the fragment is added and has a
         * view.
         */
        val recyclerView: RecyclerView?

        fun setPresenter(presenter: Presenter)

        /**
         * onCreateView inflates this layout without attaching it to the container.
         */
        fun getLayoutId(): Int

        /**
         * Called in onCreate before bindView. abl is the fragment's grandparent when that
         * implements AppBarOffsetAware, otherwise null. showConfig falls back to
         * DEFAULE_SHOWCONFIG.
         */
        fun configure(
            categoryId: String?,
            from: String?,
            showConfig: ShowConfig,
            enableBanner: Boolean,
            abl: AppBarOffsetAware?,
            topPadding: Int
        )

        fun setPlugins(plugins: List<StaggeredFeedPlugin>)

        /**
         * The fragment passes a null viewPool.
         */
        fun bindView(view: View, viewPool: RecyclerView.RecycledViewPool?)

        fun refreshList()

        fun resetList(reset: Boolean)

        fun setFeeds(feedList: List<StaggeredFeedItem>, hasMore: Boolean, isFirstPage: Boolean)

        fun updateFeeds(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>)

        fun getItemPosition(staggeredFeedItem: StaggeredFeedItem): Int

        fun getSpanCount(): Int

        fun showLoading(show: Boolean)

        fun hideLoading()

        fun showNetworkError()

        fun onNotLikeFailed()

        fun scrollToTop()

        fun resetToTop()

        fun getLastVisiblePosition(): Int

        /**
         * Called from onViewCreated with the fragment's stored show flag, and from onShowChanged
         * once a view exists.
         */
        fun setUserVisible(isVisible: Boolean)

        fun onVisibilityChanged(visible: Boolean)

        fun onHiddenChanged()

        /**
         * Offsets sent before the fragment has a view are dropped rather than kept for later.
         */
        fun setAppBarOffset(offset: Int)

        fun updateTopCarousels()
    }
}
