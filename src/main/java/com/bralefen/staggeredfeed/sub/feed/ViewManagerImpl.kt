/*
 * Drives a two-column staggered feed list. bindView builds the adapter, layout manager, listeners
 * and item decoration inside a RecyclerListViewWrapper, and may add a floating button view for the
 * school or party categories. Taps and callbacks from the adapter go to the presenter, as do
 * refresh and load-more requests from the wrapper. Adapter change notifications and scroll events
 * go to every plugin. Exposure reporting is debounced through a WeakHandler: when scrolling stops
 * or the view becomes visible, a message fires after 200 ms and reports every completely visible
 * item. setPresenter and configure must run before bindView, because bindView reads the presenter,
 * show config, banner flag, plugins and top padding.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.graphics.Rect
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.bean.reportBannerExposure
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.feeds.grid.NotLikeTouchHandler
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.staggeredfeed.CardViewHolder
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredAdapterListener
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.TopCarouselFeedViewHolder
import com.bralefen.staggeredfeed.sub.feed.info.PartyPlayWithInfo
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * startSchoolActivity is called with the tapped view's context when the floating school button is
 * clicked.
 */
class ViewManagerImpl(private val startSchoolActivity: (Context) -> Unit)
	: Contract.ViewManager {
	/**
	 * Assigned only at the end of bindView. refreshList, setFeeds, showNetworkError and similar
	 * methods read it without a guard, so calling them before bindView throws
	 * UninitializedPropertyAccessException. showLoading, hideLoading and the visibility handlers
	 * check isInitialized first.
	 */
	lateinit var recyclerListViewWrapper: RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>>
	/**
	 * Set through setPresenter. bindView and every listener dereference it, so it must be assigned
	 * before bindView runs.
	 */
	private lateinit var presenter: Contract.Presenter

	/**
	 * Null until bindView runs. Calls made through ?. before then do nothing.
	 */
	private var feedAdapter: StaggeredFeedAdapter? = null
	/**
	 * Created in bindView. visibleRange, getLastVisiblePosition and getSpanCount fall back to
	 * defaults while it is null.
	 */
	var layoutManager: StaggeredGridLayoutManager? = null
	/**
	 * These four pixel offsets are read from dimension resources in bindView and passed to
	 * GridItemDecoration.
	 */
	private var gridMiddlePadding: Int = 0
	private var gridPaddingBottom: Int = 0
	private var fullSpanPaddingBottom: Int = 0
	private var paddingLeftRight: Int = 0

	/**
	 * When this is null, the app bar counts as expanded and its offset is treated as 0.
	 */
	private var appBarOffsetAware: AppBarOffsetAware? = null

	/**
	 * updateSchoolButtonTranslation sums these three values into the floating button's
	 * translationY.
	 */
	private var overlapTranslationY: Int = 0
	private var appBarTranslationY: Int = 0
	private var extraTranslationY: Int = 0
	/**
	 * Holds the floating view that bindView inflates for the school or party category, so app bar
	 * offset changes can move it.
	 */
	private var schoolButton: View? = null

	/**
	 * Gates exposure scheduling, banner exposure in onBannerClick and live exposure in
	 * onLiveFeedSelected.
	 */
	private var visible: Boolean = false
	private var enableBanner: Boolean = false
	private var plugins: List<StaggeredFeedPlugin> = emptyList()
	private var topPadding = 0

	/**
	 * Lazy, because handlerCallback is declared after this property. An eager initializer would
	 * run while handlerCallback is still null; by the first access of handler, both properties
	 * exist.
	 */
	private val handlerLazy = lazy { WeakHandler(handlerCallback) }
	private val handlerCallback = WeakHandler.IHandler { msg -> exposeVisibleItems(msg) }

	/**
	 * Forwards every scroll event to the plugins. Going idle schedules an exposure report; any
	 * other state cancels the pending message, so items flicked past are not reported.
	 */
	private val scrollListener = object : RecyclerView.OnScrollListener() {

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			for (plugin in plugins) {
				plugin.onScrollStateChanged(recyclerView, newState)
			}
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				scheduleExposure()
			} else {
				handler.removeMessages(0)
			}
		}

		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			for (plugin in plugins) {
				plugin.onScrolled(recyclerView, dx, dy)
			}
		}

	}

	/**
	 * Relays each adapter change notification to every plugin. The payload-less range change maps
	 * to onItemRangeUpdated; the payload form maps to onItemRangeChanged.
	 */
	private val dataObserver = object : RecyclerView.AdapterDataObserver() {

		override fun onChanged() {
			for (plugin in plugins) {
				plugin.onDataChanged()
			}
		}

		override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
			for (plugin in plugins) {
				plugin.onItemRangeUpdated(positionStart, itemCount)
			}
		}

		override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
			for (plugin in plugins) {
				plugin.onItemRangeInserted(positionStart, itemCount)
			}
		}

		override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
			for (plugin in plugins) {
				plugin.onItemRangeMoved(fromPosition, toPosition, itemCount)
			}
		}

		override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
			for (plugin in plugins) {
				plugin.onItemRangeRemoved(positionStart, itemCount)
			}
		}

		override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
			for (plugin in plugins) {
				plugin.onItemRangeChanged(positionStart, itemCount, payload)
			}
		}
	}
	/**
	 * Bridges adapter callbacks to the presenter. It drops callbacks whose data is null, so the
	 * presenter only receives non-null values.
	 */
	private val adapterListener = object : StaggeredAdapterListener {
		override fun onItemClick(view: View, position: Int) {
			presenter.onItemClick(view, position)
		}

		override fun onNotLikeClick(v: View, position: Int) {
			presenter.onNotLikeClick(v, position)
		}

		// Reports an exposure rather than a click. It only does so while the feed is visible and
		// the item's isShowTimeExpired check passes. It stamps updateShowTime before reporting,
		// the same order exposeVisibleItems uses for banner items.
		override fun onBannerClick(item: BannerItem, position: Int) {
			if (visible) {
				if (item.isShowTimeExpired()) {
					item.updateShowTime()
					item.reportBannerExposure(position)
				}
			}
		}

		override fun onFeedClick(view: View, dispatchChannelFeed: StaggeredDispatchChannelFeed, position: Int) {
			presenter.onDispatchChannelClick(view, dispatchChannelFeed, position)
		}

		// If either card is null, the callback is ignored and the presenter is not called.
		override fun onCardChanged(currentCardInfo: CardInfo?, currentItemPosition: Int, cardInfo: CardInfo?, itemPosition: Int) {
			if (cardInfo == null || currentCardInfo == null) return
			presenter.onCardChanged(currentCardInfo, currentItemPosition, cardInfo, itemPosition)
		}

		override fun onChannelModelUpdated(view: View, position: Int, topCarouselChannelModel: TopDispatchChannelModel) {
			presenter.onTopCarouselClick(view, position, topCarouselChannelModel)
		}

		fun onActivityClick(view: View, position: Int) {
			presenter.onActivityClick(view, position)
		}

		override fun onLiveFeedSelected(current: Int, index: Int, feed: LiveFeed?) {
			if (visible && feed != null) {
				presenter.onLiveExposure(current, index, feed)
			}
		}

		override fun onBannerCardClick(data: CardInfo?, index: Int) {
			if (data != null) {
				presenter.onBannerCardClick(data, index)
			}
		}
	}

	/**
	 * Takes span 0's first completely visible position and the last span's last one. For example,
	 * first positions [4,5] and last positions [10,11] give 4..11. An empty array yields 0, and a
	 * missing layout manager yields EMPTY.
	 */
	val visibleRange: IntRange
		get() { // 这两个坐标是闭区间
			return layoutManager?.let {
				val firstPositions = it.findFirstCompletelyVisibleItemPositions(null)
				val startIndex: Int = firstPositions.firstOrNull() ?: 0

				val lastPositions = it.findLastCompletelyVisibleItemPositions(null)
				val endIndex: Int = lastPositions.lastOrNull() ?: 0
				IntRange(startIndex, endIndex)
			} ?: IntRange.EMPTY
		}

	/**
	 * The WeakHandler is created on first access.
	 */
	val handler: WeakHandler
		get() = handlerLazy.value

	fun getPlugins_() = plugins

	/**
	 * Runs on the main dispatcher; msg is not read. For each position in visibleRange, it finds
	 * the holder at that layout position and reports the holder's adapterPosition, or null when
	 * nothing is laid out there. For a CardViewHolder it also reports the banner's current item,
	 * gated by the same expiry check. Any exception is caught and dropped, so a failed report does
	 * not crash the feed.
	 */
	private fun exposeVisibleItems(msg: Message) {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				visibleRange.forEach {
					val holder = recyclerView?.findViewHolderForLayoutPosition(it)
					presenter.reportItemExposure(holder?.adapterPosition)
					if (holder is CardViewHolder) {
						holder.getBannerViewHolder().exposeCurrentItem { itemData, index ->
							if (itemData.isShowTimeExpired()) {
								itemData.updateShowTime()
								itemData.reportBannerExposure(index)
							}
						}
					}
				}
			} catch (e: Exception) {
			}
		}
	}

	/**
	 * Removing the pending message before posting keeps only one report queued, 200 ms after the
	 * latest call. For example, idle events at 0 ms and 150 ms produce a single report at 350 ms.
	 * Nothing is scheduled while the feed is not visible.
	 */
	private fun scheduleExposure() {
		if (visible) {
			handler.removeMessages(0)
			handler.sendEmptyMessageDelayed(0, 200)
		}
	}

	private fun onSchoolButtonClick(view: View) {
		startSchoolActivity(view.context)
	}

	/**
	 * Logs a click event, then opens the left entry's url in an inner H5 page. The click listener
	 * is only attached when that url is non-empty.
	 */
	private fun onLeftPartyClick(info: PartyPlayWithInfo?, view: View, v: View) {
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_left")
		JumpUtils.H5Inner.url(info?.left?.url).startActivity(view.context)
	}

	/**
	 * Same as the left handler, but it logs its own event name and opens the right entry's url.
	 */
	private fun onRightPartyClick(info: PartyPlayWithInfo?, view: View, v: View) {
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_right")
		JumpUtils.H5Inner.url(info?.right?.url).startActivity(view.context)
	}


	/**
	 * Serves as the swipe layout's refresh-enabled checker. Pull-to-refresh works only when there
	 * is no app bar source or the app bar offset is 0.
	 */
	private fun isAppBarExpanded(): Boolean {
		val aware = appBarOffsetAware
		return aware == null || aware.getAppBarOffset() == 0
	}

	/**
	 * For example, an app bar offset of -120 sets appBarTranslationY to 120, so the button's
	 * translationY becomes 120 plus the overlap and extra values.
	 */
	private fun updateSchoolButtonTranslation() {
		LivingLog.log("updateSchoolBtn", "appbarTranslationY:$appBarTranslationY,overLapTranslationY:$overlapTranslationY")
		schoolButton?.let { it.translationY = (appBarTranslationY + overlapTranslationY).toFloat() + extraTranslationY }
	}

	fun setFeedAdapter(adapter: StaggeredFeedAdapter?) {
		feedAdapter = adapter
	}

	/**
	 * Delegates to the wrapper, so it throws if read before bindView.
	 */
	override val recyclerView: RecyclerView?
		get() = recyclerListViewWrapper.recyclerView

	override fun refreshList() {
		recyclerListViewWrapper.refresh()
	}

	override fun setPresenter(presenter: Contract.Presenter) {
		this.presenter = presenter
	}

	override fun getLayoutId(): Int = R.layout.g

	/**
	 * The visible argument is not read. Once the wrapper exists, each call passes the RecyclerView
	 * to notLikeTouchHandler, the same as onHiddenChanged.
	 */
	override fun onVisibilityChanged(visible: Boolean) {
		if (this::recyclerListViewWrapper.isInitialized) {
			notLikeTouchHandler.dispatchNotLikeToChildren(recyclerListViewWrapper.recyclerView)
		}
	}

	/**
	 * Always switches the wrapper to its loading state. When reset is true, it also jumps to the
	 * top and asks the wrapper to load the next page.
	 */
	override fun resetList(reset: Boolean) {
		recyclerListViewWrapper.apply {
			showLoadingState()
			if (reset) {
				this@ViewManagerImpl.layoutManager?.scrollToPositionWithOffset(0, 0)
				loadNextPage()
			}
		}
	}

	override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
		this.plugins = plugins
	}

	/**
	 * Sets wrapper state code 2 for an empty list and 1 otherwise, and stores the paging flags on
	 * the wrapper before handing the list to the adapter.
	 */
	override fun setFeeds(feedList: List<StaggeredFeedItem>, hasMore: Boolean, isFirstPage: Boolean) {
		recyclerListViewWrapper.apply {
			setState(if (feedList.isEmpty()) 2 else 1)
			this.hasMore = hasMore
			this.isFirstPage = isFirstPage
		}
		feedAdapter?.setFeedList(feedList, hasMore, isFirstPage)
	}

	override fun showNetworkError() {
		val context = recyclerListViewWrapper.context
		ToastUtils.showToast(context, "网络请求错误，请稍后重试", false)
	}

	/**
	 * Jumps to position 0 with offset 0, then triggers a wrapper refresh. resetToTop does the
	 * same.
	 */
	override fun scrollToTop() {
		layoutManager?.scrollToPositionWithOffset(0, 0)
		recyclerListViewWrapper.refresh()
	}

	/**
	 * Toggles adapter autoplay. Becoming visible also schedules an exposure report for the items
	 * now on screen.
	 */
	override fun setUserVisible(isVisible: Boolean) {
		visible = isVisible
		feedAdapter?.setAutoPlay(isVisible)
		if (isVisible) {
			scheduleExposure()
		}
	}

	/**
	 * Stores the values bindView reads later. The adapter receives showConfig and enableBanner
	 * only when bindView constructs it.
	 */
	override fun configure(categoryId: String?,
	                       from: String?,
	                       showConfig: ShowConfig,
	                       enableBanner: Boolean,
	                       abl: AppBarOffsetAware?,
	                       topPadding: Int) {
		this@ViewManagerImpl.mShowConfig = showConfig
		this@ViewManagerImpl.enableBanner = enableBanner
		this@ViewManagerImpl.appBarOffsetAware = abl
		this@ViewManagerImpl.topPadding = topPadding
	}

	/**
	 * Replaces the adapter's backing list without notifying, then dispatches the diff, so the
	 * notifications describe data the adapter already holds. Items match only when equal, so a
	 * changed item appears as a removal plus an insertion. If feedAdapter is null, the cast
	 * throws.
	 */
	override fun updateFeeds(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>) {
		feedAdapter?.replaceItemsSilently(feedList)
		DiffUtil.calculateDiff(FeedsDiffCallback(originList, feedList)).dispatchUpdatesTo(feedAdapter as RecyclerView.Adapter<*>)
	}

	/**
	 * Reads only span 0's last completely visible position, or 0 when there is no layout manager.
	 */
	override fun getLastVisiblePosition(): Int {
		return layoutManager?.findLastCompletelyVisibleItemPositions(null)?.get(0) ?: 0
	}

	/**
	 * The fallback of 2 matches the span count bindView gives the layout manager.
	 */
	override fun getSpanCount(): Int = layoutManager?.spanCount ?: 2

	/**
	 * Calls with show set to false do nothing; hideLoading is what resets the state.
	 */
	override fun showLoading(show: Boolean) {
		if (show && this::recyclerListViewWrapper.isInitialized) {
			recyclerListViewWrapper.setState(3)
		}
	}

	override fun hideLoading() {
		if (this::recyclerListViewWrapper.isInitialized) {
			recyclerListViewWrapper.setState(1)
		}
	}

	override fun onNotLikeFailed() {
		ToastUtils.showToast(recyclerListViewWrapper.context, "操作失败，请稍后重试", false)
	}

	override fun resetToTop() {
		layoutManager?.scrollToPositionWithOffset(0, 0)
		recyclerListViewWrapper.refresh()
	}
    /**
     * 根据条目获取position，没有adapter时返回-1
     */
    override fun getItemPosition(staggeredFeedItem: StaggeredFeedItem): Int {
       return feedAdapter?.positionOf(staggeredFeedItem) ?: -1
    }

    override fun onHiddenChanged() {
		if (this::recyclerListViewWrapper.isInitialized) {
			notLikeTouchHandler.dispatchNotLikeToChildren(recyclerListViewWrapper.recyclerView)
		}
	}

	/**
	 * Negates the app bar offset into a downward translation, then moves the floating button.
	 */
	override fun setAppBarOffset(offset: Int) {
		appBarTranslationY = 0 - offset
		updateSchoolButtonTranslation()
	}

	/**
	 * Rebinds every attached TopCarouselFeedViewHolder with the current mShowConfig, skipping
	 * holders without a channel feed. Holders not attached to the RecyclerView are not visited.
	 */
	override fun updateTopCarousels() {
		val childCount = recyclerListViewWrapper.recyclerView.childCount
		for (i in 0 until childCount) {
			val child = recyclerListViewWrapper.recyclerView?.getChildAt(i) ?: continue
			val holder = recyclerListViewWrapper.recyclerView?.getChildViewHolder(child) ?: continue
			if (holder is TopCarouselFeedViewHolder) {
				val channelFeed = holder.topCarouselChannelFeed
				if (channelFeed == null) {
					continue
				}
				holder.bindChannel(holder.channelPosition, channelFeed, mShowConfig)
			}
		}
	}

	/**
	 * Replaced by configure. It is passed to the adapter at bind time and to top carousel rebinds.
	 */
	private var mShowConfig = ShowConfig.DEFAULE_SHOWCONFIG
	override fun bindView(view: View, viewPool: RecyclerView.RecycledViewPool?) {
		// A shared view pool, when given, lets holders be reused across lists that use the same
		// pool.
		val wrapper = view.findViewById<RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>>>(R.id.E)
		if (viewPool != null) {
			wrapper.recyclerView.setRecycledViewPool(viewPool)
		}
		val resources = wrapper.resources
		gridMiddlePadding = resources.getDimensionPixelOffset(R.dimen.d)
		gridPaddingBottom = resources.getDimensionPixelOffset(R.dimen.c)
		fullSpanPaddingBottom = resources.getDimensionPixelOffset(R.dimen.b)
		paddingLeftRight = resources.getDimensionPixelOffset(R.dimen.e)
		resources.getDimensionPixelOffset(R.dimen.a)

		val context = wrapper.context
		// The adapter captures mShowConfig, enableBanner and the plugin list as they are at this
		// moment. A later setPlugins call does not update adapter.plugins.
		val adapter = StaggeredFeedAdapter(adapterListener, wrapper, context, mShowConfig, enableBanner)
		adapter.registerAdapterDataObserver(dataObserver)
		adapter.plugins = plugins
		// Two vertical spans. After each completed layout, it notifies the plugins. The first
		// real, non-pre-layout pass after a head refresh, or after construction, schedules one
		// exposure report and clears needsRefresh.
		layoutManager = object : RecyclerListViewWrapper.CleverLoadingStaggeredLayoutManagerStatic(wrapper, 2, StaggeredGridLayoutManager.VERTICAL) {
			override fun onLayoutCompleted(state: RecyclerView.State?) {
				super.onLayoutCompleted(state)
				if (state == null) return
				plugins.forEach {
					it.onLayoutCompleted(state)
				}
				if (needsRefresh && !state.isPreLayout) {
					needsRefresh = false
					scheduleExposure()
				}
			}

			override fun supportsPredictiveItemAnimations() = false

		}
		// Top padding is applied only when nonzero, and the other three paddings keep their
		// current values.
		wrapper.recyclerView.apply {
			addOnScrollListener(scrollListener)
			addOnItemTouchListener(notLikeTouchHandler)
			descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
			isFocusable = true
			isFocusableInTouchMode = true
			if (topPadding != 0) {
				setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
			}
		}
		wrapper.setUpList(layoutManager, adapter, refreshListener, GridItemDecoration(paddingLeftRight, gridMiddlePadding, gridPaddingBottom, fullSpanPaddingBottom))
		setFeedAdapter(adapter)
		(presenter as? PresenterImpl)?.let {
			adapter.setTilesKey(it.getFrom())
		}
		wrapper.swipeLayout?.background = null
		// Pull-to-refresh is allowed only while isAppBarExpanded returns true.
		wrapper.swipeLayout?.setRefreshEnabledChecker { isAppBarExpanded() }
		adapter.attachRecyclerView(wrapper.recyclerView)
		// Assigned last, so the isInitialized guards only pass once the list is fully set up.
		recyclerListViewWrapper = wrapper

		// School category: inflates the button into container R.id.e, wires it to
		// startSchoolActivity, and aligns it with the current app bar offset.
		if (presenter.isSchoolsCategory()) {
			val mainContainer = view.findViewById<ViewGroup>(R.id.e)
			val subContainer = LayoutInflater.from(view.context).inflate(R.layout.p, mainContainer, false)
			schoolButton = subContainer
			mainContainer.addView(subContainer)
			subContainer.setOnClickListener(::onSchoolButtonClick)
			appBarTranslationY = -(appBarOffsetAware?.getAppBarOffset() ?: 0)
			updateSchoolButtonTranslation()
			LivingLog.log("onSetTopAndBottomOffset", "sub ${subContainer.translationY}")
		} else if (presenter.isPartyCategory()) {
			val jsonStr = PreferenceManagerLite.getString("party_play_with", "")
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					val info = JSONUtils.fromJson(PartyPlayWithInfo::class.java, jsonStr)
					if (info?.left != null || info?.right != null) {
						val mainContainer = view.findViewById(R.id.e) as ViewGroup
						val subContainer = LayoutInflater.from(view.context).inflate(R.layout.l, mainContainer, false)
						mainContainer.addView(subContainer)
						schoolButton = subContainer
						info?.left?.icon?.let { icon ->
							if (!TextUtils.isEmpty(icon)) {
								info?.left?.url?.let { url ->
									if (!TextUtils.isEmpty(url)) {
										mainContainer.findViewById<ImageView>(R.id.B)?.apply {
											visibility = View.VISIBLE
											GlideImageLoader.instance.loadImage(icon, this)
											setOnClickListener { v ->
												onLeftPartyClick(info, view, v)
											}
										}

									}

								}

							}
						}

						info?.right?.icon?.let { icon ->
							if (!TextUtils.isEmpty(icon)) {
								info?.right?.url?.let { url ->
									if (!TextUtils.isEmpty(url)) {
										mainContainer.findViewById<ImageView>(R.id.C)?.apply {
											visibility = View.VISIBLE
											GlideImageLoader.instance.loadImage(icon, this)
											setOnClickListener { v ->
												onRightPartyClick(info, view, v)
											}
										}

									}

								}

							}
						}
						appBarTranslationY = -(appBarOffsetAware?.getAppBarOffset() ?: 0)
						updateSchoolButtonTranslation()
					}

				} catch (ex: Exception) {
					ex.printStackTrace()
				}
			}
		}
	}

	private val notLikeTouchHandler = NotLikeTouchHandler()
	/**
	 * Starts true and is set again on every head refresh, so the next completed layout reports
	 * exposure once.
	 */
	private var needsRefresh = true

	/**
	 * Head refreshes go to refreshHead and re-arm needsRefresh; load-more requests go to
	 * refreshFooter.
	 */
	val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>, List<StaggeredFeedItem>> {
		override fun refresh(page: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?,
		                     isLoadingData: Boolean) {
			presenter.refreshHead(page, isLoadingData)
			needsRefresh = true
		}

		override fun loadMore(page: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
			presenter.refreshFooter(page)
		}
	}

	/**
	 * Identity and content are both plain equality. For example, old [A,B] and new [A,C] give one
	 * removal and one insertion at position 1.
	 */
	class FeedsDiffCallback(private val oldList: List<StaggeredFeedItem>,
	                        private val newList: List<StaggeredFeedItem>) : DiffUtil.Callback() {

		override fun getOldListSize(): Int = oldList.size

		override fun getNewListSize(): Int = newList.size

		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
				areContentsTheSame(oldItemPosition, newItemPosition)

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
				(oldList[oldItemPosition] == newList[newItemPosition])
	}

	/**
	 * Full-span items get the outer side padding and fullSpanPaddingBottom. Span 0 gets the outer
	 * padding on the left and the middle padding on the right; the last span gets the reverse.
	 * With an outer padding of 12 and a middle padding of 4, the columns sit 8 px apart. Middle
	 * spans only exist with more than two spans, and they keep outRect unchanged.
	 */
	class GridItemDecoration(private val paddingLeftRight: Int,
	                         private val gridMiddlePadding: Int,
	                         private val gridPaddingBottom: Int,
	                         private val fullSpanPaddingBottom: Int) : RecyclerView.ItemDecoration() {
		private val ignoredPosition = -1

		override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
			val layoutManager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
			val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
			val position = parent.getChildAdapterPosition(view)
			// A view with no adapter position, such as one being removed, gets no offsets.
			if (position == ignoredPosition) {
				return
			}
			val count = layoutManager.spanCount
			val isFullSpan = layoutParams.isFullSpan
			val spanIndex = layoutParams.spanIndex
			if (isFullSpan) {
				outRect.set(paddingLeftRight, 0, paddingLeftRight, fullSpanPaddingBottom)
			} else {
				if (spanIndex == 0) {
					outRect.set(paddingLeftRight, 0, gridMiddlePadding, gridPaddingBottom)
				} else if (spanIndex == count - 1) {
					outRect.set(gridMiddlePadding, 0, paddingLeftRight, gridPaddingBottom)
				}
			}

			LivingLog.log("GridItemDecoration", "position:$position,ourRect:$outRect")
		}
	}
}
