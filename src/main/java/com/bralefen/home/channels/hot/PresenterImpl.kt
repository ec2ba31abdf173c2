/*
 * Turns hot-channel feed responses into display items and keeps the channel's feed list, paging
 * cursor and statistics state for a view manager. attachView and then requestFeeds must run before
 * anything else: requestFeeds sets hotName, hotId and liveStatistic, which the request builders,
 * getHotName and getLiveStatistic read. setRefreshing replaces the list with a new page, and
 * loadMore appends the page at cursor. Both send the current, dismissed and carousel topic feeds
 * as history through buildRequestFeeds. A dislike goes through removeFeedAt, which records and
 * posts it, and then updateFeedAt, which reorders locally or refetches; each list change is sent
 * to the view as a pair of HotItem lists.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.ActionFeedHot
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TopCarouselFeed
import android.os.Build
import android.os.Trace
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.NotLikeResult
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.statistics.Events
import com.bralefen.user.UserUtilsLite

/**
 * A null listName becomes an empty string; the returned result keeps only the feeds that produced
 * an item.
 */
fun convertFeedResult(listName: String?, result: HotFeedResult): HotResultWithHotItem {
    return result.buildHotResult(listName.orEmpty())
}

fun convertHotItem(listName: String?, feed: BaseFeed?): HotItem? {
    return feed.createHotItem(listName.orEmpty())
}

/**
 * Keeps feeds and items in step: a feed that yields no item is dropped from both lists, so
 * items[i] always belongs to feeds[i]. For data [banner with 0 cards, live, unknown type] the
 * result has one feed and one item. copy keeps every other field of the response.
 */
private fun HotFeedResult.buildHotResult(listName: String): HotResultWithHotItem {
    val items = mutableListOf<HotItem>()
    val feeds = mutableListOf<BaseFeed>()
    data.forEach { feed ->
        feed.createHotItem(listName)?.let { item ->
            items.add(item)
            feeds.add(feed)
        }
    }
    return HotResultWithHotItem(copy(data = feeds), items)
}

/**
 * A null receiver or an unsupported type gives null, and callers use that null to drop the feed.
 */
private fun BaseFeed?.createHotItem(listName: String): HotItem? {
    val feed = this ?: return null
    return when (feed) {
        is ActivityBannerFeed -> {
            val cards = feed.cards
            if (cards.size > 0) {
                BannerItemList(listName, cards)
            } else
                null
        }
        is LiveFeed -> {
            // A styleClass of 1 selects the big grid card; any other value selects the regular
            // grid cell.
            var bigFeed = feed.styleClass == 1
            if (bigFeed) {
                HotBigFeedGrid(feed)
            } else {
                // For game rooms a non-empty title wins, with the author's getVerifiedName(20) as
                // the fallback; non-game rooms always use the author name; a missing author gives
                // "".
                val title = if (feed.isGame) {
                    if (!feed.title.isNullOrEmpty()) {
                        feed.title
                    } else {
                        feed.author?.getVerifiedName(20)
                    }
                } else {
                    feed.author?.getVerifiedName(20)
                } ?: ""
                HotFeedGrid(
                        title,
                        feed.current_heat,
                        feed.image,
                        feed.corner_small,
                        feed.corner_full,
                        feed.corner_text,
                        feed.location,
                        feed.rtop,
                        feed.isPRoom,
                        false,
                        feed.sn,
                        feed.relay.usign,
                        feed.force_play_in_list
                )
            }
        }
        is HeadLineFeed -> HotHeadLine(feed.data)
        is DispatchChannelFeed -> HotDispatchChannelList(feed)
        is TopCarouselFeed -> HotCarouselList(feed)
        is ActionFeedHot -> {
            // A null or empty icon list yields no item; otherwise at most the first five icons are
            // kept, in order.
            feed.icons?.takeIf { it.size > 0 }?.let { icons ->
                val list = icons.take(5).map {
                    HotActionIcon(it.icon, it.url, it.name)
                }
                HotActionList(list, feed.style)
            }
        }
        else -> null
    }
}

class PresenterImpl(
    private val hotUseCase: UseCase<HotFeedResult, HotFeedParams>,
    private val postNotLikeUseCase: UseCase<NotLikeResult, NotLikeParams>,
    private val statisticRouter: DisplayStatisticRouter
) : Contract.Presenter {
    /**
     * Used as the listName for every conversion and as the use case tag.
     */
    private var hotId: String? = null

    private lateinit var hotName: String

    lateinit var viewManager: Contract.ViewManager

    /**
     * Every change assigns a new list instead of editing this one, so a snapshot such as oldFeeds
     * stays valid for diffing. View positions index into this list.
     */
    private var feeds: List<BaseFeed> = listOf()

    /**
     * The next-page cursor from the latest response; loadMore and updateFeedAt send it back.
     */
    var cursor: String? = null
        private set

    private var hasMore: Boolean = false

    /**
     * The last value passed to setRefreshing; loadMore and getFeedParams send it as isRefresh.
     */
    private var refreshing = false

    private lateinit var liveStatistic: HotLiveStatistic

    private val videoFrom = Events.VideoFrom.EXPLORE_HOT_TWO_COLUMN.name


    /**
     * 用户标记为不喜欢的信息流，请求时一并作为历史数据上传
     */
    private val dismissedFeeds = mutableListOf<BaseFeed>()

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    /**
     * Records the feed so that later requests report it as history, then posts the dislike. Only a
     * failure reaches the view, as a load-more error. index must be a valid position in feeds, or
     * the lookup throws.
     */
    override fun removeFeedAt(index: Int) {
        val baseFeed = feeds[index]
        dismissedFeeds.add(baseFeed)
        postNotLikeUseCase.execute(NotLikeParams(baseFeed.relateid, baseFeed.authorId)) {
            it.fold({
                viewManager.showLoadMoreError(it)
            }, {

            })
        }
    }

    /**
     * Out-of-range indices are ignored. If the handler can rearrange the current list, the result
     * is shown at once; if not, a page is fetched with full history and merged through the same
     * handler.
     */
    override fun updateFeedAt(index: Int, newIndex: Int) {
        if (index !in feeds.indices || newIndex !in feeds.indices) return
        val oldFeeds = feeds
        val handler = NotLikeHandler(oldFeeds, index, newIndex, notLikeHelper, 4)
        val newFeeds = handler.removeMatchedCopy()
        if (newFeeds != null) {
            this.feeds = newFeeds
            dispatchListChanges(oldFeeds, newFeeds)
        } else {
            hotUseCase.execute(HotFeedParams(hotName, cursor, currentFeeds = buildRequestFeeds())) {
                // The map step installs the merged list and sends the diff before the page is
                // converted; the success branch then updates cursor and hasMore through
                // applyHotResult.
                it.map {
                    val newList = it.data.toMutableList()
                    this.feeds = handler.applyNewList(newList)
                    dispatchListChanges(oldFeeds, feeds)
                    convertFeedResult(hotId, it.copy(data = newList))
                }.fold({
                    // Fallback on failure: the disliked entry is dropped from the snapshot, so the
                    // dislike still shows locally.
                    val newList = oldFeeds.toMutableList()
                    newList.removeAt(index)
                    feeds = newList
                    dispatchListChanges(oldFeeds, feeds)
                }, {
                    applyHotResult(it, false)
                    viewManager.showFeeds(it.hotItems, hasMore)
                })
            }
        }
    }

    /**
     * Only enabling marks this list as selected for statistics; disabling does nothing.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        if (enabled) {
            statisticRouter.setSelected(getHotName(), true)
        }
    }

    /**
     * Reports the feed's tjdot as appearing; an out-of-range position or a null tjdot reports
     * nothing. onFeedClicked reports disappearance in the same way.
     */
    override fun loadPage(position: Int) {
        getFeedTjdot(position)?.let { statisticRouter.onViewAppear(getHotName(), it) }
    }

    override fun onFeedClicked(position: Int) {
        getFeedTjdot(position)?.let { statisticRouter.onViewDisappear(getHotName(), it) }
    }

    /**
     * Stores the channel identity and builds a fresh liveStatistic but does not fetch; it must run
     * before any method that reads hotName or liveStatistic.
     */
    override fun requestFeeds(
        hotId: String?,
        source: String?,
        hotName: String,
        tagPosition: Int,
        refresh: Boolean
    ) {
        this.hotId = hotId
        hotUseCase.tag = hotId
        this.hotName = hotName
        liveStatistic =
            HotLiveStatistic(hotName, videoFrom, false, tagPosition, hotId)
        statisticRouter.setSelected(getHotName(), refresh)
    }

    /**
     * Re-marks the list as selected and schedules the live feeds already held; nothing is
     * reloaded.
     */
    override fun refresh() {
        statisticRouter.setSelected(getHotName(), true)
        val liveIds = feeds.filterIsInstance<LiveFeed>()
        ScheduleUtils.scheduleFeeds(liveIds, UserUtilsLite.getUserId())
    }

    /**
     * subIndex points into the topic feeds of a carousel or dispatch-channel entry; only LiveFeed
     * children are reported, and every other case is ignored.
     */
    override fun onFeedAction(index: Int, subIndex: Int, feed: LiveFeed?) {
        if (index in feeds.indices) {
            val baseFeed = feeds[index]
            when {
                baseFeed is TopCarouselFeed && subIndex in baseFeed.topicFeeds.indices ->
                    (baseFeed.topicFeeds[subIndex] as? LiveFeed)?.let { reportFeedExposure(it) }
                baseFeed is DispatchChannelFeed && subIndex in baseFeed.topicFeeds.indices ->
                    (baseFeed.topicFeeds[subIndex] as? LiveFeed)?.let { reportFeedExposure(it) }
            }
        }
    }

    override fun getCount(): Int {
        return feeds.size
    }

    override fun hasMoreFeeds(): Boolean {
        return hasMore
    }

    /**
     * Follows the order of feeds; a carousel contributes only its first topic feed, and only when
     * that feed is a LiveFeed.
     */
    override fun getLiveFeeds(): List<LiveFeed> {
        return mutableListOf<LiveFeed>().apply {
            feeds.forEach {
                when (it) {
                    is TopCarouselFeed -> it.topicFeeds?.firstOrNull() as? LiveFeed
                    is LiveFeed -> it
                    else -> null
                }?.let { liveFeed ->
                    add(liveFeed)
                }
            }
        }
    }

    override fun getLiveStatistic(): HotLiveStatistic {
        return liveStatistic
    }

    override fun getFeed(index: Int): BaseFeed {
        return feeds[index]
    }

    override fun onDestroy() {
        statisticRouter.removeManager(getHotName())
    }

    /**
     * Starts a non-refresh load only while the list is still empty.
     */
    override fun onResume() {
        if (feeds.isEmpty()) {
            setRefreshing(false)
        }
    }

    /**
     * A null or out-of-range position is ignored; a carousel reports its first topic feed.
     */
    override fun onTabChanged(position: Int?) {
        position?.let {
            if (it in feeds.indices) {
                val baseFeed = feeds[it]
                when (baseFeed) {
                    is LiveFeed -> reportFeedExposure(baseFeed)
                    is TopCarouselFeed -> {
                        val feed = baseFeed.topicFeeds.firstOrNull()
                        if (feed is LiveFeed) reportFeedExposure(feed)
                    }
                }
            }
        }
    }

    override fun getFeedParams(): HotFeedParams {
        return HotFeedParams(hotName, cursor, currentFeeds = buildRequestFeeds(), isRefresh = refreshing)
    }

    /**
     * Fetches the page at cursor with full history. A failure goes to showRefreshError; on success
     * the page is appended, its feeds are scheduled and its items are shown.
     */
    override fun loadMore() {
        hotUseCase.execute(HotFeedParams(hotName, cursor, currentFeeds = buildRequestFeeds(), isRefresh = refreshing)) {
            it.map {
                convertFeedResult(hotId, it)
            }.fold({
                viewManager.showRefreshError(it)
            }, {
                applyHotResult(it, false)
                ScheduleUtils.scheduleFeeds(it.feeds, UserUtilsLite.getUserId())
                viewManager.showFeeds(it.hotItems, hasMore)
            })
        }
    }

    /**
     * 构建请求数据时，把当前的列表数据作为历史数据传给后台
     */
    private fun buildRequestFeeds(): List<BaseFeed> {
        // Order: current feeds, then dismissed feeds, then the topic feeds of the first carousel.
        // For example, 10 feeds, 2 dismissed and a carousel with 3 topics give 15 entries.
        val trackingFeeds = mutableListOf<BaseFeed>()
        trackingFeeds.addAll(feeds)
        trackingFeeds.addAll(dismissedFeeds)
        val carouselFeed = feeds.firstOrNull { it is TopCarouselFeed } as? TopCarouselFeed
        carouselFeed?.topicFeeds?.let {
            trackingFeeds.addAll(it)
        }
        return trackingFeeds
    }

    /**
     * Keys a position by its column index in the view and an item by the view type of its
     * converted HotItem, or -1 when it has none; the handler compares these keys.
     */
    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<BaseFeed> {
        override fun keyAt(position: Int): Int {
            return viewManager.getColumnIndex(position)
        }

        override fun keyOf(item: BaseFeed): Int {
            val hotItem = convertHotItem(hotId, item) ?: return -1
            return viewManager.getItemViewType(hotItem)
        }
    }

    /**
     * Sends neither cursor nor history. On success it replaces feeds, updates the recommend flag,
     * uploads and clears statistics, and then passes the items to the view.
     */
    override fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        hotUseCase.code = 0
        // The async trace section exists only on API 29+, and both branches end it with the same
        // name and cookie, so it always closes.
        if (Build.VERSION.SDK_INT >= 29) {
            Trace.beginAsyncSection("HotRefresh", 1)
        }
        this.hotUseCase.execute(HotFeedParams(name = hotName, isRefresh = refreshing)) {
            it.map {
                convertFeedResult(hotId, it)
            }.fold({
                if (Build.VERSION.SDK_INT >= 29) {
                    Trace.endAsyncSection("HotRefresh", 1)
                }
                viewManager.showError(it)
            }, {
                if (Build.VERSION.SDK_INT >= 29) {
                    Trace.endAsyncSection("HotRefresh", 1)
                }
                applyHotResult(it, true)
                statisticRouter.uploadAndClear(getHotName())
                viewManager.appendFeeds(it.hotItems, hasMore)
            })
        }
    }

    /**
     * Both snapshots are converted so the view can compare them; feeds without an item are dropped
     * from both sides.
     */
    private fun dispatchListChanges(oldFeeds: List<BaseFeed>, newFeeds: List<BaseFeed>) {
        viewManager.updateFeeds(
            oldFeeds.mapNotNull { convertHotItem(hotId, it) },
            newFeeds.mapNotNull { convertHotItem(hotId, it) }
        )
    }

    /**
     * cursor and hasMore always come from the latest page. A refresh replaces feeds and sets
     * isRecommend from end, which needs liveStatistic set by requestFeeds; otherwise the page is
     * appended.
     */
    private fun applyHotResult(item: HotResultWithHotItem, isRefresh: Boolean) {
        this.cursor = item.nextCursor
        this.hasMore = item.hasMore

        if (isRefresh) {
            this.liveStatistic = liveStatistic.copy(isRecommend = item.end)
            this.feeds = item.feeds
        } else {
            this.feeds = this.feeds + item.feeds
        }
    }

    private fun getFeedTjdot(position: Int): String? {
        return if (position in feeds.indices) {
            feeds[position].tjdot
        } else {
            null
        }
    }

    /**
     * Sends both exposure reports, and only when the feed allows reporting.
     */
    fun reportFeedExposure(liveFeed: LiveFeed) {
        if (liveFeed.isAllowReport) {
            liveFeed.reportExposure()
            liveFeed.reportLiveFeedExposure()
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if requestFeeds has not run yet.
     */
    fun getHotName(): String {
        return hotName
    }

    override fun getFeeds(): List<BaseFeed> {
        return feeds
    }
}
