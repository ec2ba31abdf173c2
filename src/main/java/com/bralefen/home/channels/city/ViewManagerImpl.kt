/*
 * Shows a city channel's feed in a two-column staggered grid and reports which items the user
 * actually saw. Refresh and load-more requests from the list wrapper go to the presenter, and the
 * presenter sends results back through onDataLoaded, onMoreDataLoaded and the two failure methods.
 * Exposure runs when the first real layout completes, the list stops scrolling or the view becomes
 * visible; a 200 ms handler message then reports every completely visible item and any due banner.
 * bind and onAttach must run before bindView, which reads the filter, margin, app bar and spacing
 * values they set. attachPresenter must run before any list callback.
 */
package com.bralefen.home.channels.city

import android.content.Context
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.base.WeakHandler
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.reportBannerExposure
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.FeedConst
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.R
import com.bralefen.home.channels.hot.HotAdapter
import com.bralefen.kotlin.Failure
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.staggeredfeed.sub.feed.ViewManagerImpl.GridItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ViewManagerImpl : Contract.ViewManager {
    private var listener: LocationPermissionRequestView.Listener? = null
    private var bottomMargin = 0
    private var appBarOffset: AppBarOffsetAware? = null

    /**
     * The wrapper's callback arguments are ignored; the answer comes back later through the
     * onDataLoaded and onMoreDataLoaded family below.
     */
    private val mDataLoader = object : RecyclerListViewWrapper.RefreshListener<List<CityListItem>, List<CityListItem>> {
        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<CityListItem>, List<CityListItem>>?) {
            mPresenter.loadMore()
        }

        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<CityListItem>, List<CityListItem>>?, clearCache: Boolean) {
            mPresenter.refresh(clearCache)
        }
    }

    private val adapterListener = object : CityChannelAdapter.Listener {
        override fun onFeedClick(v: View, position: Int) {
            // A position with no feed behind it (null from the presenter) makes the click do
            // nothing.
            mPresenter.getFeed(position)?.let {
                openFeedDetail(v.context, position, it)
            }
        }

        override fun onLocationResult(cityInfo: CityIconManager.CityIconBean?, success: Boolean) {
            // The presenter hears only of a granted permission, but the outer listener is told of
            // success and failure alike.
            if (success) {
                mPresenter.onPermissionGranted()
            }
            listener?.onLocationResult(cityInfo, success)
        }

        override fun onBannerClick(item: BannerItem, position: Int) {
            // A banner click also counts as an exposure, but only while the page is visible and
            // the item's show time has run out; updateShowTime restarts that window, so repeated
            // clicks do not report it again until it expires.
            if (visible && item.isShowTimeExpired()) {
                item.updateShowTime()
                item.reportBannerExposure(position)
            }
        }
    }
    private var outerSpacing = 0
    /**
     * Any state other than idle cancels the pending exposure, so items are reported only once
     * scrolling settles, not while they pass by.
     */
    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleExposure()
            } else {
                _handler.removeMessages(0)
            }
        }
    }

    lateinit var mPresenter: Contract.Presenter
    private var channelName: String? = null
    private var feedKey: String? = null


    private var lineSpacing = 0
    private var edgeSpacing = 0
    private var paddingTop = 0


    /**
     * Until onVisibilityChanged is first called, each completed layout forces this to true so the
     * first screen gets reported.
     */
    private var visible = false
    private var visibilityReported = false
    private var layoutManager: StaggeredGridLayoutManager? = null


    private fun createAdapter(viewAppearListener: HotAdapter.ViewAppearListener?, loadingListener: AdapterLoadingView.Listener, context: Context): CityChannelAdapter {
        return CityChannelAdapter(viewAppearListener, adapterListener, loadingListener, context)
    }

    lateinit var mRLW: RecyclerListViewWrapper<List<CityListItem>, List<CityListItem>>
    lateinit var mAdapter: CityChannelAdapter
    private var itemSpacing = 0
    /**
     * Set again by each first-page load so the first real layout after new data schedules one
     * exposure pass.
     */
    private var exposeEnabled = true

    private val iHandler = WeakHandler.IHandler { handleMessage(it) }

    /**
     * Message what=0 is used only for the delayed exposure pass.
     */
    val _handler by lazy { WeakHandler(iHandler) }

    /**
     * Spans one range from the first position of the first span to the last position of the last
     * span, for example first [0, 1] and last [6, 7] give 0..7. Without a layout manager the range
     * is empty.
     */
    fun getVisibleRange(): IntRange {
        return layoutManager?.run {
            val startPosition = this.findFirstCompletelyVisibleItemPositions(null).firstOrNull() ?: 0
            val endPosition = this.findLastCompletelyVisibleItemPositions(null).lastOrNull() ?: 0
            IntRange(startPosition, endPosition)
        } ?: IntRange.EMPTY
    }

    override fun bindView(view: View) {
        mRLW = view.findViewById(R.id.h0)
        // The wrapper doubles as the adapter's loading listener.
        mAdapter = createAdapter(null, mRLW, mRLW.context)
        mAdapter.setFilter(channelName)
        layoutManager = object : StaggeredGridLayoutManager(2, VERTICAL) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // 第一次进入时需要发送一次曝光事件
                if (!visibilityReported) visible = true
                // Pre-layout passes are skipped, and clearing exposeEnabled stops later layouts
                // from scheduling again until new data arrives.
                if (state != null && exposeEnabled && !state.isPreLayout) {
                    exposeEnabled = false
                    scheduleExposure()
                }
            }
        }
        mRLW.recyclerView.run {
            // Only the top padding is replaced; the other three sides keep their current values.
            setPadding(paddingLeft, this@ViewManagerImpl.paddingTop, paddingRight, paddingBottom)
            addOnScrollListener(exposureScrollListener)
        }
        mRLW.setUpList(layoutManager!!, mAdapter, mDataLoader, GridItemDecoration(outerSpacing, itemSpacing, lineSpacing, edgeSpacing))
        mRLW.swipeLayout.run {
            background = null
            // Pull to refresh only while the app bar is fully expanded
            setRefreshEnabledChecker { appBarOffset == null || appBarOffset?.getAppBarOffset() == 0 }
        }
        with(mRLW.layoutParams) {
            // The bottom margin is applied only when the wrapper's params support margins;
            // assigning them back makes the new margin take effect.
            if (this is ViewGroup.MarginLayoutParams) {
                bottomMargin = this@ViewManagerImpl.bottomMargin
                mRLW.layoutParams = this
            }
        }
    }

    override fun bind(channelName: String?, listener: LocationPermissionRequestView.Listener?, bottomMargin: Int, appBarOffset: AppBarOffsetAware?, feedKey: String?) {
        this.channelName = channelName
        this.listener = listener
        this.bottomMargin = bottomMargin
        this.appBarOffset = appBarOffset
        this.feedKey = feedKey
    }

    override fun attachPresenter(presenter: Contract.Presenter) {
        this.mPresenter = presenter
    }

    /**
     * May be called before bindView, so it does nothing until the adapter exists.
     */
    override fun refreshAdapter() {
        if (::mAdapter.isInitialized)
            mAdapter.removePermissionItem()
    }

    override val layoutId: Int
        get() = R.layout.h

    override fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
        // From now on onLayoutCompleted no longer forces visible, and this flag alone decides it.
        visibilityReported = true
        if (visible) {
            scheduleExposure()
        }
    }

    /**
     * These pixel values are read in bindView, so they stay zero if this runs after it.
     */
    override fun onAttach(context: Context) {
        context.resources.run {
            itemSpacing = getDimensionPixelOffset(R.dimen.g)
            lineSpacing = getDimensionPixelOffset(R.dimen.f)
            edgeSpacing = getDimensionPixelOffset(R.dimen.e)
            outerSpacing = getDimensionPixelOffset(R.dimen.h)
            paddingTop = getDimensionPixelOffset(R.dimen.j)
        }

    }

    override fun scrollToTop() {
        mRLW.run {
            // Stopping a fling first keeps it from moving the list away again after the jump to
            // position 0.
            recyclerView.stopScroll()
            this@ViewManagerImpl.layoutManager?.scrollToPositionWithOffset(0, 0)
            refreshWithFlag(false)
        }
    }

    // Reports exposure for the completely visible items
    private fun handleMessage(msg: Message) {
        // Runs on the main thread, where the list is laid out. Any exception silently ends the
        // current pass.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                getVisibleRange().forEach { position ->
                    val viewHolder = mRLW.recyclerView?.findViewHolderForLayoutPosition(position)
                    // A position with no view holder yields null, and that null is still passed to
                    // the presenter.
                    val realPosition = viewHolder?.adapterPosition
                    mPresenter.reportExposure(realPosition)
                    (viewHolder as? CityCardHolder)?.bannerViewHolder?.exposeCurrentItem { item, pos ->
                        if (item.isShowTimeExpired()) {
                            // Banners follow the same expiry rule as banner clicks, so one on
                            // screen across several passes is reported once per show-time window.
                            item.updateShowTime()
                            item.reportBannerExposure(pos)
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Debounces: calls at 0 ms and 150 ms leave one message, which runs at 350 ms. Nothing is
     * queued while the page is hidden.
     */
    private fun scheduleExposure() {
        if (visible) {
            _handler.removeMessages(0)
            _handler.sendEmptyMessageDelayed(0, 200)
        }
    }

    override fun onLoadFailed(failure: Failure) {
        // First-page results go through deliverLoadMoreResult, while paging results below use
        // deliverFooterResult.
        mRLW.deliverLoadMoreResult(null, false, false)
    }

    override fun onDataLoaded(cityItemList: List<CityListItem>, hasMore: Boolean) {
        mRLW.deliverLoadMoreResult(cityItemList, true, hasMore)
        exposeEnabled = true
        if (FeedConst.isDefaultRank(feedKey)) {
            // Records the index of the first CityFeed in the new list, e.g. [banner, permission,
            // feed] gives 2. If there is none, watchIndex keeps its earlier value.
            var index = 0
            for (what in cityItemList) {
                if (what is CityFeed) {
                    FeedConst.watchIndex = index
                    break
                }
                index++
            }
            openPendingFeed()
        }
    }

    private fun openPendingFeed() {
        // Opens a feed only when consumeJumpWatch returns true, then uses the index saved by
        // onDataLoaded.
        if (FeedConst.isDefaultRank(feedKey) && FeedConst.consumeJumpWatch()) {
            val position = FeedConst.watchIndex
            mPresenter.getFeed(position)?.let {
                // The application context is used because no clicked view is available here.
                openFeedDetail(AppEnvLite.getContext(), position, it)
                FinderEventsManager.reportChannelTypeEvent(it.authorId, channelName)
            }
        }
    }

    private fun openFeedDetail(context: Context, position: Int, feed: BaseFeed) {
        // If cityInterface is null, the click or pending jump does nothing.
        InjectHelper.instance.cityInterface?.jumpLiveFromCity(context, mPresenter.getStatistic(position), feed, mPresenter.getFeeds(), mPresenter.getParams(), mPresenter.isHasMore())
    }

    override fun onMoreLoadFailed(failure: Failure) {
        mRLW.deliverFooterResult(null, false, false)
    }

    override fun onMoreDataLoaded(cityItemList: List<CityListItem>, hasMore: Boolean) {
        // Paging results and failures go through the footer path, kept apart from the first-page
        // path above.
        mRLW.deliverFooterResult(cityItemList, true, hasMore)
    }

}
