/*
 * Drives a two-column pull-to-refresh grid of hot items and relays list, click and visibility
 * events to the presenter. Setup order matters: onAttach reads the padding dimensions,
 * setupSwipeLayout stores the bottom padding, triggers and callbacks, and addHeaderView then
 * builds the adapter, layout manager and item decoration from those values and binds the swipe
 * layout. Presenter results return through showFeeds, appendFeeds and updateFeeds. The first two
 * raise flags that the layout manager clears after the next real layout pass, which starts
 * auto-play checks and an exposure pass. A top red-packet area shows urgent-push content in a
 * plain or rich form and mirrors its visibility to the host activity.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.graphics.Rect
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManagerLite
import com.bralefen.base.WeakHandler
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TopCarouselFeed
import com.bralefen.bean.reportBannerExposure
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.FeedConst
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.grid.NotLikeTouchHandler
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.R
import com.bralefen.home.channels.hot.headline.FeedsDiffCallback
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.snackbar.SnackBarBaseFragmentActivity
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.ranges.IntRange
import java.util.HashMap

/**
 * Every listener and callback here calls presenter, so attachPresenter must run before the list
 * receives any events.
 */
class ViewManagerImpl : Contract.ViewManager {

    /**
     * Reading this before attachPresenter throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: Contract.Presenter
    /**
     * Null until addHeaderView runs, so methods that reach the wrapper through ?. do nothing
     * before then.
     */
    private var listWrapper: RecyclerListViewWrapper<List<HotItem>, List<HotItem>>? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: HotAdapter? = null
    private var rootView: View? = null
    private var context: Context? = null
    private var swipeTrigger: SwipeTrigger? = null
    private var refreshTrigger: SwipeRefreshTrigger? = null
    /**
     * The padding fields are read in onAttach, except listBottomPadding, which comes from
     * setupSwipeLayout. addHeaderView copies them into the decoration and the list, so later
     * changes do not reach an already built list.
     */
    private var gridMiddlePadding = 0
    private var gridPaddingBottom = 0
    private var fullSpanPaddingBottom = 0
    private var paddingLeftRight = 0
    private var listTopPadding = 0
    private var listBottomPadding = 0
    private var carouselView: View? = null
    private var redPacketLayout: RelativeLayout? = null
    private var urgentBackground: ImageView? = null
    private var pendantImage: ImageView? = null
    private var urgentLayout: RelativeLayout? = null
    private var urgentImage: ImageView? = null
    private var urgentTitle: TextView? = null
    private var urgentSubtitle: TextView? = null
    private var scrollOffset: SwipeToLoadLayout.OnScrollOffset? = null
    private var sourceTag: String? = null
    private var feedKey: String? = null
    /**
     * Every message goes to handleExposure, whatever its what value. Only what 0 is ever sent.
     */
    private val iHandler = object : WeakHandler.IHandler {
        override fun handleMessage(msg: Message?) {
            handleExposure(msg)
        }
    }

    /**
     * Created on first use. scheduleExposure and the scroll listener remove and resend message 0
     * on it.
     */
    val handler by lazy {
        WeakHandler(iHandler)
    }

    private var appBarAware: AppBarOffsetAware? = null
    private var checkOverlap: RequestCheckOverlap? = null
    /**
     * Shared by the adapter, the RecyclerView listeners and the layout manager, so play state
     * stays in one place across scrolls, layouts and jumps.
     */
    private val autoPlayController = LiveAutoPlayController()
    private val notLikeTouchHandler = NotLikeTouchHandler()
    /**
     * Holds -1 until onAttach fills it with a pixel offset. bindRefreshLayout passes it as the
     * refresh trigger offset, so onAttach must come first.
     */
    var lastPosition = -1

    private var pendingReset = false
    /**
     * Set only by appendFeeds. The layout manager clears it after the next non-pre-layout pass and
     * then calls checkAndPlay.
     */
    private var dataChanged = false
    /**
     * Set by both appendFeeds and showFeeds. Cleared after the next non-pre-layout pass, which
     * also runs checkDoubleLivePlay and schedules exposure.
     */
    private var dataChangedLoadMore = false
    /**
     * Both callback arguments are ignored. The presenter answers later through showFeeds,
     * appendFeeds or one of the show*Error methods, which deliver results to the wrapper.
     */
    val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<HotItem>, List<HotItem>> {
        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<HotItem>, List<HotItem>>?) {
            presenter.loadMore()
        }

        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<HotItem>, List<HotItem>>?, fromSwipeRefresh: Boolean) {
            presenter.setRefreshing(fromSwipeRefresh)
            autoPlayController.clearAutoJumpRunnable()
        }
    }

    /**
     * Reports a load-more result with no data, no success and no further pages.
     */
    private fun resetRefresh(wrapper: RecyclerListViewWrapper<List<HotItem>, List<HotItem>>) {
        wrapper.deliverLoadMoreResult(null, false, false)
    }

    /**
     * True only while the layout is visible and the channel is showing. A null layout gives false.
     */
    val isRedPacketShowing: Boolean get() = redPacketLayout?.visibility == View.VISIBLE && channelShowing
    private var channelShowing = false
    /**
     * Idle schedules an exposure pass and clears the scrolling flag. Dragging and settling both
     * cancel a pending pass. Only dragging sets the flag, so settling leaves it as it was.
     */
    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleExposure()
                HotFragment.setListScrolling(false)
            } else {
                handler.removeMessages(0)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HotFragment.setListScrolling(true)
                }
            }
        }
    }

    /**
     * The auto-play controller is registered as recycler, scroll and attach listener. The bottom
     * padding replaces the current one while the other three sides are kept.
     */
    private fun setupRecyclerView(view: RecyclerView, autoPlayManager: LiveAutoPlayController?, onItemTouchListener: NotLikeTouchHandler, bottomPadding: Int) {
        autoPlayManager?.let {
            view.setRecyclerListener(it)
            view.addOnScrollListener(it)
            view.addOnChildAttachStateChangeListener(it)
        }
        view.addOnScrollListener(exposureScrollListener)
        view.addOnItemTouchListener(onItemTouchListener)
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottomPadding
        )
    }

    /**
     * Returns without binding anything, triggers included, unless both scrollOffset and
     * listWrapper are set. For this reason it runs after listWrapper is assigned in addHeaderView.
     */
    private fun bindRefreshLayout() {
        val offset = scrollOffset ?: return
        val wrapper = listWrapper ?: return
        val refreshController = wrapper.swipeLayout
        refreshController.setLoadMoreEnabled(false)
        refreshController.setOnScrollOffset(offset)
        refreshController.setRefreshTriggerOffset(lastPosition)
        wrapper.setSwipeTrigger(swipeTrigger)
        wrapper.setRefreshTrigger(refreshTrigger)
        wrapper.setHeaderAlpha(0f)
    }

    /**
     * Reads the paddings and swipe settings stored earlier, so it must follow onAttach and
     * setupSwipeLayout.
     */
    override fun addHeaderView(view: View) {
        rootView = view

        val wrapper = view.findViewById<RecyclerListViewWrapper<List<HotItem>, List<HotItem>>>(R.id.i0)
        // Two spans. HotGridLayoutManager's span lookup decides which view types take the full
        // width.
        val glm = HotGridLayoutManager(wrapper.context, 2)

        val listener = object : HotAdapter.Listener {
            // The item is removed first, and the update then uses the wrapper's adjusted last
            // position. It falls back to the raw position while listWrapper is still null.
            override fun onGridItemClick(view: View, position: Int) {
                presenter.removeFeedAt(position)
                val adjustedPosition = listWrapper?.adjustedLastPosition ?: position
                presenter.updateFeedAt(position, adjustedPosition)
            }

            // Reports only while the channel is shown and the item's show time has expired. The
            // show time is updated before the report.
            override fun onBannerClick(bannerItem: BannerItem, position: Int) {
                if (channelShowing && bannerItem.isShowTimeExpired()) {
                    bannerItem.updateShowTime()
                    bannerItem.reportBannerExposure(position)
                }
            }

            // The adapter's liveList is ignored. The list is rebuilt from the presenter's feeds
            // with no dispatch list, so dispatch-channel entries add nothing. A feed that is not
            // found gives index -1, which is raised to 0.
            override fun onCarouselLiveClick(view: View, position: Int, liveFeed: LiveFeed, liveList: List<LiveFeed>) {
                val carouselLiveList = collectLiveFeeds(null)
                val carouselPosition = carouselLiveList.indexOf(liveFeed).coerceAtLeast(0)
                openLiveFeedWithList(view.context, carouselPosition, liveFeed, carouselLiveList)
            }

            // Each DispatchChannelFeed is replaced by liveList. Feeds [A, dispatch, B] with
            // liveList [C, D] give [A, C, D, B], and clicking D opens position 2.
            override fun onDispatchLiveClick(view: View, position: Int, liveFeed: LiveFeed, liveList: List<LiveFeed>) {
                val liveFeeds = collectLiveFeeds(liveList)
                val livePosition = liveFeeds.indexOf(liveFeed).coerceAtLeast(0)
                openLiveFeedWithList(view.context, livePosition, liveFeed, liveFeeds)
            }

            // A feed that is not a LiveFeed becomes null. openLiveRoom still reports the click
            // events but opens nothing.
            override fun onGridItemShow(view: View, position: Int) {
                openLiveRoom(view.context, position, presenter.getFeed(position) as? LiveFeed)
            }

            // Feed actions are dropped while the channel is hidden.
            override fun onItemShow(position: Int, homePosition: Int, feed: LiveFeed?) {
                if (channelShowing) {
                    presenter.onFeedAction(position, homePosition, feed)
                }
            }

        }

        val appearListener = object : HotAdapter.ViewAppearListener {
            override fun onViewDetached(position: Int) {
                presenter.loadPage(position)
            }

            override fun onViewAttached(position: Int) {
                presenter.onFeedClicked(position)
            }
        }
        // apply stores the adapter in the field before it is used. The local val shadows that
        // field for the rest of this method.
        val adapter = HotAdapter(wrapper, wrapper.context, autoPlayController, listener, appearListener).apply {
            this@ViewManagerImpl.adapter = this
        }
        wrapper.setOnHeadRefreshListener { reportPullRefresh(wrapper) }
        wrapper.setListener(object : RecyclerListViewWrapper.Listener {
            // The empty view retries with a full refresh. The error view shows the loading state
            // and then asks for the next page.
            override fun onEmptyViewJumpClick(jumpTextView: View?) {
                wrapper.refresh()
            }

            override fun onErrorViewRefreshClick(reloadView: View?) {
                wrapper.showLoadingState()
                wrapper.loadNextPage()
            }

        })
        wrapper.swipeLayout.setBackground(null)
        // Refresh is gated by the app bar state, as returned by isAppBarExpanded.
        wrapper.swipeLayout.setOutRefreshControll { isAppBarExpanded() }
        val recyclerView = wrapper.recyclerView
        // setupRecyclerView sets the bottom padding first. The next line then replaces only the
        // top padding, so both values are kept.
        setupRecyclerView(recyclerView, autoPlayController, notLikeTouchHandler, listBottomPadding)
        recyclerView.setPadding(recyclerView.paddingLeft, listTopPadding, recyclerView.paddingRight, recyclerView.paddingBottom)
        this.recyclerView = recyclerView

        // apply stores the grid manager in layoutManager. completelyVisibleRange and
        // setRefreshingState read that field.
        wrapper.setUpList(glm.apply { layoutManager = this }, adapter, refreshListener, GridItemDecoration(paddingLeftRight, gridMiddlePadding, gridPaddingBottom, fullSpanPaddingBottom))
        this.adapter?.setRecyclerView(wrapper.recyclerView)
        this.listWrapper = wrapper
        bindRefreshLayout()

        // All of these stay null if their ids are absent. loadPendantImage and bindRichUrgent use
        // !! on three of them and would throw in that case.
        carouselView = view.findViewById(R.id.m)
        redPacketLayout = view.findViewById(R.id.t0)
        pendantImage = view.findViewById(R.id.s0)
        urgentLayout = view.findViewById(R.id.u0)
        urgentBackground = view.findViewById(R.id.v0)
        urgentImage = view.findViewById(R.id.w0)
        urgentTitle = view.findViewById(R.id.y0)
        urgentSubtitle = view.findViewById(R.id.x0)
    }

    // Without an app bar the list always counts as expanded.
    private fun isAppBarExpanded() = appBarAware?.let { it.getAppBarOffset() == 0 } ?: true

    /**
     * The field is set before attachView, so the presenter can call straight back into this view.
     */
    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    /**
     * Only stores the values and does not rebind anything. To take effect on the list and the
     * swipe layout, it must run before addHeaderView.
     */
    override fun setupSwipeLayout(
        sourceTag: String?,
        listBottomPadding: Int,
        scrollOffset: SwipeToLoadLayout.OnScrollOffset?,
        swipeTrigger: SwipeTrigger?,
        refreshTrigger: SwipeRefreshTrigger?,
        appBarAware: AppBarOffsetAware?,
        checkOverlap: RequestCheckOverlap?,
        feedKey: String?
    ) {
        this.sourceTag = sourceTag
        this.scrollOffset = scrollOffset
        this.swipeTrigger = swipeTrigger
        this.refreshTrigger = refreshTrigger
        this.appBarAware = appBarAware
        this.listBottomPadding = listBottomPadding
        this.checkOverlap = checkOverlap
        this.feedKey = feedKey
    }

    /**
     * Returns -1 until the adapter exists.
     */
    override fun getColumnIndex(position: Int) = adapter?.getItemType(position) ?: -1

    /**
     * The items are replaced before the diff is dispatched, so the adapter already serves the new
     * list when notified. The diff runs on the calling thread, and this needs the adapter from
     * addHeaderView.
     */
    override fun updateFeeds(oldList: List<HotItem>, newList: List<HotItem>) {
        adapter?.items = newList
        val diffResult = DiffUtil.calculateDiff(FeedsDiffCallback(oldList, newList))
        diffResult.dispatchUpdatesTo(adapter as RecyclerView.Adapter<*>)
    }

    override fun getItemViewType(hotItem: HotItem) = adapter?.getViewType(hotItem) ?: -1

    /**
     * A bean with richData shows the rich layout with background, icon and texts. Without it, only
     * the pendant image is shown. Either way, a click runs onUrgentPendantClick with this bean.
     */
    override fun showUrgentPush(bean: PushUrgentBean) {
        setRedPacketVisibility(View.VISIBLE)
        val isRich = bean.richData != null
        switchTopViews(isRich)
        if (isRich) {
            bindRichUrgent(bean)
        } else {
            loadPendantImage(bean)
        }
        redPacketLayout?.setOnClickListener { onUrgentPendantClick(bean, it) }
    }

    /**
     * Hides the red-packet layout, whatever the bean holds.
     */
    override fun updateUrgentPush(bean: PushUrgentBean) {
        setRedPacketVisibility(View.GONE)
    }

    /**
     * Triggers a list refresh only.
     */
    override fun hideUrgentPush() {
        listWrapper?.refresh()
    }

    /**
     * Rebinds every carousel holder currently attached, each with its current item. Holders with
     * no item, and carousel items that are off screen, are skipped.
     */
    override fun showEmpty() {
        val recyclerView = recyclerView ?: return
        val childView = (0 until recyclerView.childCount).mapNotNull {
            val childAt = recyclerView.getChildAt(it) ?: return@mapNotNull null
            recyclerView.getChildViewHolder(childAt)
        }.filterIsInstance<TopCarouselFeedViewHolder>()

        childView.forEach {
            val item = it.item
            if (item != null) {
                it.bind(it.position, item)
            }
        }
    }

    /**
     * Acts only for the default rank and only when consumeJumpWatch returns true. It opens the
     * feed at watchIndex using the application context.
     */
    override fun showLoading() {
        if (FeedConst.isDefaultRank(feedKey) && FeedConst.consumeJumpWatch()) {
            val typeFeed = presenter.getFeed(FeedConst.watchIndex) as? LiveFeed
            openLiveRoom(AppEnvLite.getContext(), FeedConst.watchIndex, typeFeed)
            FinderEventsManager.reportChannelTypeEvent(typeFeed?.authorId, sourceTag)
        }
    }

    /**
     * Both flags are set so that the next real layout runs checkAndPlay and checkDoubleLivePlay
     * and then schedules exposure. Played feeds are cleared before the batch is delivered.
     */
    override fun appendFeeds(data: List<HotItem>, hasMore: Boolean) {
        EventAgentWrapper.onEvent(context, "pull_refresh_event", "from", "live")
        dataChanged = true
        dataChangedLoadMore = true
        LivingLog.d("PlayVideoInList", "--removeGuide--withTabGuide:" + false)
        LiveAutoPlayManager.getInstance().disabled = false
        autoPlayController.clearPlayedFeeds()
        listWrapper?.deliverLoadMoreResult(data, true, hasMore)
        if (FeedConst.isDefaultRank(feedKey)) {
            // Remember the first grid item as the watch target.
            run loop@{
                data.forEachIndexed { index, hotItem ->
                    if (hotItem is HotFeedGrid || hotItem is HotBigFeedGrid) {
                        FeedConst.watchIndex = index
                        return@loop
                    }
                }
            }
            // Called after watchIndex is updated, so any jump uses the new index.
            showLoading()
        }
    }

    /**
     * Only dataChangedLoadMore is set, so the following layout runs checkDoubleLivePlay and
     * exposure but not checkAndPlay.
     */
    override fun showFeeds(data: List<HotItem>, hasMore: Boolean) {
        dataChangedLoadMore = true
        listWrapper?.deliverRefreshResult(data, true, hasMore)
    }

    override fun showError(error: Failure) {
        listWrapper?.let {
            // Without network the empty result is delivered after a delay.
            val delay = if (error is Failure.NoNetWorkFailure) 5000L else 0L
            // Posted on the wrapper view even with a 0 delay, so the reset runs after the current
            // message is done. A NoNetWorkFailure waits 5000 ms.
            it.postDelayed({ resetRefresh(it) }, delay)
        }
    }

    /**
     * The error itself is ignored. The wrapper gets a failed refresh with no data and no more
     * pages.
     */
    override fun showRefreshError(error: Failure) {
        listWrapper?.deliverRefreshResult(null, false, false)
    }

    /**
     * Uses the context stored by onAttach. The load-more state is not reset here.
     */
    override fun showLoadMoreError(error: Failure) {
        ToastUtils.showToast(context, "网络请求错误，请稍后重试", false)
    }

    /**
     * Sets channelShowing, which gates exposure, banner reports and onItemShow. The activity's
     * red-packet status is refreshed before the adapter learns the new visibility.
     */
    override fun setEmptyVisible(visible: Boolean) {
        LivingLog.d("hotlog", "热门频道show : " + visible)
        channelShowing = visible
        updateRedPacketStatus()
        adapter?.updateVisible(visible)
        if (visible) {
            scheduleExposure()
        }
    }

    /**
     * Runs only once the wrapper and its list exist. enabled is passed on as the user-visible
     * state for auto-play.
     */
    override fun setLoadMoreEnabled(enabled: Boolean) {
        listWrapper?.recyclerView?.let {
            notLikeTouchHandler.dispatchNotLikeToChildren(it)
            autoPlayController.onUserVisibleChanged(enabled)
            adapter?.attachAutoPlayToRecyclerView()
        }
    }

    /**
     * Stops any fling and jumps to the top first. An empty presenter gets the loading state and a
     * first page. Otherwise a refresh runs with the given flag.
     */
    override fun setRefreshingState(showRefreshing: Boolean) {
        listWrapper?.apply {
            recyclerView.stopScroll()
            this@ViewManagerImpl.layoutManager?.scrollToPositionWithOffset(0, 0)
            if (presenter.getCount() == 0) {
                showLoadingState()
                loadNextPage()
            } else {
                refreshWithFlag(showRefreshing)
            }
        }
    }

    /**
     * The context is stored even when null, but then the dimensions keep their earlier values.
     * getDimensionPixelOffset truncates each value to whole pixels.
     */
    override fun onAttach(context: Context?) {
        this.context = context
        if (context == null) return
        val res = context.resources
        gridMiddlePadding = res.getDimensionPixelOffset(R.dimen.g)
        gridPaddingBottom = res.getDimensionPixelOffset(R.dimen.f)
        fullSpanPaddingBottom = res.getDimensionPixelOffset(R.dimen.e)
        paddingLeftRight = res.getDimensionPixelOffset(R.dimen.h)
        lastPosition = res.getDimensionPixelOffset(R.dimen.i)
        listTopPadding = res.getDimensionPixelOffset(R.dimen.j)
    }

    override fun hideLoading() {
        listWrapper?.recyclerView?.let {
            notLikeTouchHandler.dispatchNotLikeToChildren(it)
            autoPlayController.onHideNegativeView()
        }
    }

    override fun onPause() {
        LivingLog.i("ViewManagerImpl", "--onPause-- ")
        autoPlayController.handlePause()
    }

    override fun onStop() {
        LivingLog.d("ViewManagerImpl", "--onStop-- ")
        autoPlayController.handleStop()
    }

    override fun getScrollPosition() = R.layout.home_hot_list

    /**
     * The statistic's position is set before the click events are reported. Those events go out
     * even when liveFeed is null. The live room opens only when liveFeed and the service are both
     * non-null. resetAfterJump runs whenever liveFeed is non-null.
     */
    fun openLiveFeedWithList(c: Context, position: Int, liveFeed: LiveFeed?, liveFeedList: List<LiveFeed>) {
        val statistic = presenter.getLiveStatistic().also {
            it.position = position
        }
        val more = presenter.hasMoreFeeds()
        val feedParams = presenter.getFeedParams()
        EventAgentWrapper.onEvent(c, "square_cover_click")
        EventAgentWrapper.onLiveTabClick(c, position, statistic.getTagText())
        liveFeed?.let { inf ->
            InjectHelper.getService<HotInterface>()?.openLive(c, statistic, inf, liveFeedList, more, feedParams)
            autoPlayController.resetAfterJump()
        }
    }

    /**
     * Same flow as openLiveFeedWithList, except that the list passed on is the presenter's live
     * feeds.
     */
    override fun openLiveRoom(c: Context, position: Int, liveFeed: LiveFeed?) {
        val statistic = presenter.getLiveStatistic().also {
            it.position = position
        }
        val more = presenter.hasMoreFeeds()
        val feedParams = presenter.getFeedParams()
        EventAgentWrapper.onEvent(c, "square_cover_click")
        EventAgentWrapper.onLiveTabClick(c, position, statistic.getTagText())
        val list = presenter.getLiveFeeds()
        liveFeed?.let { inf ->
            InjectHelper.getService<HotInterface>()?.openLive(c, statistic, inf, list, more, feedParams)
            autoPlayController.resetAfterJump()
        }
    }

    /**
     * Debounces exposure: each call drops the pending message and sends a new one in 200 ms, so
     * calls within 200 ms push the pass back. Nothing is sent while the channel is hidden.
     */
    private fun scheduleExposure() {
        if (channelShowing) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 200)
        }
    }

    private fun reportPullRefresh(wrapper: RecyclerListViewWrapper<List<HotItem>, List<HotItem>>) {
        EventAgentWrapper.onEvent(wrapper.context, "pull_refresh_event", "from", "live")
    }

    /**
     * Keeps feed order. A carousel adds only its LiveFeed entries, each DispatchChannelFeed adds
     * all of dispatchFeeds (nothing when that is null), a LiveFeed adds itself, and any other type
     * is dropped. Two dispatch feeds would add the list twice.
     */
    private fun collectLiveFeeds(dispatchFeeds: List<LiveFeed>?): List<LiveFeed> {
        return mutableListOf<LiveFeed>().apply {
            presenter.getFeeds().forEach {
                when (it) {
                    is TopCarouselFeed -> {
                        it.topicFeeds.forEach { lvk ->
                            val lv = lvk as? LiveFeed ?: return@forEach
                            add(lv)
                        }
                    }
                    is DispatchChannelFeed -> {
                        dispatchFeeds ?: return@forEach
                        addAll(dispatchFeeds)
                    }
                    is LiveFeed -> {
                        add(it)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * placeholder 0 passes no placeholder resource.
     */
    private fun loadPendantImage(bean: PushUrgentBean) {
        GlideImageLoader.instance.loadImage(bean.image, pendantImage!!, placeholder = 0)
    }

    /**
     * INVISIBLE hides a view but keeps its space. The carousel is shifted by the negated app bar
     * offset, so an offset of -120 gives translationY 120. Without appBarAware, the return leaves
     * the translation unchanged.
     */
    private fun switchTopViews(isRich: Boolean) {
        if (isRich) {
            pendantImage?.visibility = View.INVISIBLE
            urgentLayout?.visibility = View.VISIBLE
        } else {
            pendantImage?.visibility = View.VISIBLE
            urgentLayout?.visibility = View.INVISIBLE
        }
        carouselView?.let {
            it.translationY = (0 - (appBarAware?.getAppBarOffset() ?: return)).toFloat()
        }
    }

    /**
     * Does nothing without richData. The !! on both image views throws if either view was not
     * found.
     */
    private fun bindRichUrgent(bean: PushUrgentBean) {
        val data = bean.richData ?: return
        GlideImageLoader.instance.loadImage(data.bg, urgentBackground!!, GlideImageLoader.ImageFitType.Default, R.drawable.f)
        GlideImageLoader.instance.loadCircle(data.img, urgentImage!!, R.drawable.d)
        urgentTitle?.text = data.title
        urgentSubtitle?.text = data.subtitle
    }

    /**
     * Every step is inside the try. A throw logs the message and skips the remaining steps, so a
     * failing jump leaves the pendant visible and sends no click event.
     */
    private fun onUrgentPendantClick(pushUrgentBean: PushUrgentBean, view: View) {
        try {
            pushUrgentBean.autoInviteData
            JumpUtils.H5Inner.withUrl(pushUrgentBean.schema).start(view.context)
            InjectHelper.getService<UrgentActivityService>()?.showUrgent(pushUrgentBean)
            setRedPacketVisibility(View.GONE)
            val props = HashMap<String, String>()
            props["url"] = pushUrgentBean.schema
            EventAgentWrapper.onEvent(view.context, "click_homepage_pendant", props)
        } catch (e: Throwable) {
            LogManagerLite.getInstance().logEvent(" devnote 广场挂件出现莫名崩溃${e.message}")
        }
    }

    /**
     * Visibility is applied first so that updateRedPacketStatus reads the new value. The overlap
     * check runs last.
     */
    fun setRedPacketVisibility(visibility: Int) {
        redPacketLayout?.visibility = visibility
        updateRedPacketStatus()
        checkOverlap?.checkOverlap()
    }

    /**
     * Does nothing unless the stored context is a SnackBarBaseFragmentActivity.
     */
    fun updateRedPacketStatus() {
        (context as? SnackBarBaseFragmentActivity)?.setShowRedPacketStatus(isRedPacketShowing)
    }

    /**
     * Runs on the main thread, where the list is laid out.
     * Any `Exception` in the pass is swallowed, so one bad item ends the pass silently.
     */
    private fun handleExposure(msg: Message?) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Only completely visible rows count. Without a layout manager the range is empty
                // and nothing is reported.
                val visibleRange = completelyVisibleRange
                visibleRange.forEach {
                    val view = recyclerView?.findViewHolderForLayoutPosition(it)
                    // A position with no holder gives a null position, which is still passed to
                    // onTabChanged.
                    val position = view?.adapterPosition
                    presenter.onTabChanged(position)
                    // Banner holders report their current item under the same expiry rule as
                    // onBannerClick.
                    if (view is HotBannerViewHolder) {
                        view.bannerViewHolder.exposeCurrentItem { bannerItem, position ->
                            if (bannerItem.isShowTimeExpired()) {
                                bannerItem.updateShowTime()
                                bannerItem.reportBannerExposure(position)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private val completelyVisibleRange: IntRange
        get() = (layoutManager?.run {
            // When the first and last completely visible positions are 2 and 5, the range is 2..5.
            IntRange(findFirstCompletelyVisibleItemPosition(), findLastCompletelyVisibleItemPosition())
        }) ?: IntRange.EMPTY

    /**
     * Full-span rows get the outer padding on both sides and fullSpanPaddingBottom below. The
     * first column gets the outer padding on the left and gridMiddlePadding on the right, and the
     * last column the reverse, so two columns are 2 × gridMiddlePadding apart. Middle columns get
     * no offsets. No cell gets a top offset unless it is an exposed headline.
     */
    inner class GridItemDecoration(private val paddingLeftRight: Int, private val gridMiddlePadding: Int, private val gridPaddingBottom: Int, private val fullSpanPaddingBottom: Int) : RecyclerView.ItemDecoration() {
        /**
         * Equals RecyclerView.NO_POSITION, which getChildLayoutPosition returns for a view with no
         * layout position. Such views get no offsets.
         */
        private val ignoredPosition = -1

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val lp = view.layoutParams as GridLayoutManager.LayoutParams
            val itemViewPosition = parent.getChildLayoutPosition(view)
            if (itemViewPosition == ignoredPosition) {
                return
            }
            val spanCount = layoutManager.spanCount
            val spanSize = lp.spanSize
            // A single-span grid treats every item as full span.
            val fullSpan = spanCount == 1 || spanSize == spanCount
            val spanIndex = lp.spanIndex
            if (fullSpan) {
                val holder = parent.findContainingViewHolder(view)
                val exposed = (holder as? HotHeadLineViewHolder)?.exposed == true
                // An exposed headline gets extra top space equal to the difference between the two
                // bottom paddings. With 24 and 16 that is 8.
                val topOffset = if (exposed) fullSpanPaddingBottom - gridPaddingBottom else 0
                outRect.set(paddingLeftRight, topOffset, paddingLeftRight, fullSpanPaddingBottom)
            } else {
                when (spanIndex) {
                    0 -> outRect.set(paddingLeftRight, 0, gridMiddlePadding, gridPaddingBottom)
                    spanCount - 1 -> outRect.set(gridMiddlePadding, 0, paddingLeftRight, gridPaddingBottom)
                    else -> {
                    }
                }
            }
            LivingLog.d("GridItemDecoration", "position:$itemViewPosition,ourRect:$outRect")
        }
    }

    /**
     * Spans come from the adapter's view types. Types 1, 3, 4, 5 and Int.MAX_VALUE fill all
     * gridCount columns, any other type takes one column, and a missing adapter gives 1.
     */
    inner class HotGridLayoutManager(context: Context, gridCount: Int) : GridLayoutManager(context, gridCount) {

        init {
            setSpanSizeLookup(object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter?.let {
                        when (it.getItemViewType(position)) {
                            1, Int.MAX_VALUE, 3, 4, 5 -> gridCount
                            else -> 1
                        }
                    } ?: 1
                }
            })
        }

        /**
         * Both flags are consumed only on non-pre-layout passes, so each data change triggers its
         * auto-play and exposure work once, after views are placed. After an appendFeeds, both
         * blocks run in the same pass.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            val preLayout = state?.isPreLayout
            LivingLog.i("HotGridLayoutManager", "--onLayoutCompleted-- dataChanged:" + dataChanged + ",dataChangedLoadMore:" + dataChangedLoadMore + ",state.isPreLayout:" + preLayout)
            if (state == null) {
                return
            }
            if (dataChanged) {
                if (!state.isPreLayout) {
                    if (pendingReset) {
                        pendingReset = false
                    }
                    dataChanged = false
                    autoPlayController.checkAndPlay(recyclerView)
                }
            }

            if (dataChangedLoadMore && !state.isPreLayout) {
                LivingLog.d("PlayVideoInList", "--onLayoutCompleted-- dataChangedLoadMore:" + dataChangedLoadMore + ",state.isPreLayout:" + state.isPreLayout)
                dataChangedLoadMore = false
                autoPlayController.checkDoubleLivePlay(recyclerView, "ViewManagerImpl::onLayoutCompleted")
                scheduleExposure()
            }
        }

        /**
         * With predictive animations off, RecyclerView does not run the pre-layout pass used for
         * them.
         */
        override fun supportsPredictiveItemAnimations() = false
        /**
         * Returning true for the top carousel tells RecyclerView the focus request is handled, so
         * the list does not scroll to bring the carousel into view.
         */
        override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?) = if (child is HotFeedTopCarouselView) true else super.onRequestChildFocus(parent, state, child, focused)
    }

}
