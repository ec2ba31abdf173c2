/*
 * Presenter for a city feed list: it keeps the selected city, the paging cursor and the rows on
 * screen, asks GetCityFeedUseCase for pages, and passes row lists to the attached view manager.
 * attachView must run before any load result, onPermissionGranted or item lookup reaches
 * mViewManager. updateCity must also run before a successful refresh, because refresh reads
 * selectedCity with a non-null assertion. refresh rebuilds the rows as header rows followed by
 * feeds, and loadMore appends feeds and moves the cursor forward. Statistics are reported under
 * the city tag, or "city" when no tag is set.
 */
package com.bralefen.home.channels.city

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.main.explore.activity.CityIconManager.CityIconBean
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.topic.model.category.FeedsSetting
import com.bralefen.advertmanager.AdConstant

class PresenterImpl(
    val getCityFeedUseCase: GetCityFeedUseCase,
    val statisticRouter: DisplayStatisticRouter,
) : Contract.Presenter {
    /**
     * Only refresh and getParams send this id; loadMore passes null instead.
     */
    private var cityId: String? = null
    private var cityTag: String? = null
    private var cityName: String? = null
    private var permissionGranted: Boolean = false
    private var cursor: String? = null
    private var hasMore: Boolean = true
    private var feedsSetting: FeedsSetting? = null
    private var selectedCity: CityIconBean? = null
    /**
     * Each list row is paired with its feed. Header rows carry null, so an index here equals the
     * adapter position.
     */
    private var items: List<Pair<CityListItem, BaseFeed?>> = emptyList()

    /**
     * This is set only in attachView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewManager: Contract.ViewManager

    /**
     * Only the flag changes here. The permission row already in items stays until refresh rebuilds
     * the list.
     */
    override fun onPermissionGranted() {
        permissionGranted = true
        mViewManager.refreshAdapter()
    }

    /**
     * Missing city values become empty strings.
     */
    override fun getStatistic(position: Int): CityLiveStatistic {
        return CityLiveStatistic(cityTag ?: "", cityName ?: "", position)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            statisticRouter.onShow(getCityTagOrDefault(), true)
        }
    }

    override fun onItemClicked(position: Int) {
        getFeedAt(position)?.let {
            statisticRouter.onClick(getCityTagOrDefault(), it.tjdot.orEmpty())
        }
    }

    override fun onItemExposed(position: Int) {
        getFeedAt(position)?.let {
            statisticRouter.onDisplay(getCityTagOrDefault(), it.tjdot.orEmpty())
        }
    }

    override fun onPageShown() {
        statisticRouter.onShow(getCityTagOrDefault(), true)
    }

    override fun getCount(): Int = items.size

    override fun getParams(): GetStaggeredLivesUseCaseParams = buildParams(cursor, cityId).liveParams

    override fun isHasMore(): Boolean = hasMore

    override fun getFeed(position: Int): BaseFeed? = getFeedAt(position)

    override fun onDestroy() {
        statisticRouter.onDestroy(getCityTagOrDefault())
    }

    /**
     * The list loads only while it is empty, so a failed first refresh is tried again on the next
     * resume.
     */
    override fun onResume() {
        if (items.isEmpty()) {
            refresh(true)
        }
    }

    /**
     * A null or out-of-range position is ignored. Only a LiveFeed with isAllowReport true is
     * reported, through both exposure calls.
     */
    override fun reportExposure(position: Int?) {
        if (position != null && position in items.indices) {
            val feed = items[position].second as? LiveFeed
            if (feed?.isAllowReport == true) {
                feed.reportExposure()
                feed.reportLiveFeedExposure()
            }
        }
    }

    override fun loadMore() {
        // The next page is requested from the stored cursor.
        getCityFeedUseCase.execute(buildParams(cursor, null)) { result ->
            result.fold({
                mViewManager.onMoreLoadFailed(it)
            }) { data ->
                cursor = data.liveResult.feedList.offset
                hasMore = data.liveResult.feedList.more
                // An entry whose first value is not a BaseFeedItem maps to null and is then
                // dropped.
                val feeds = data.liveResult.feedList.data.map {
                    CityFeed(it.first as? BaseFeedItem ?: return@map null) to it.second
                }.filterNotNull()
                mViewManager.onMoreDataLoaded(feeds.map { it.first }, data.liveResult.feedList.more)
                // The view is told before items grows. code then holds the total row count, header
                // rows included.
                items = items + feeds
                getCityFeedUseCase.liveUseCase.code = items.size
            }
        }
    }

    override fun refresh(visible: Boolean) {
        // The row counter is reset before the request starts.
        getCityFeedUseCase.liveUseCase.code = 0
        getCityFeedUseCase.execute(buildParams(null, cityId)) { result ->
            result.fold({
                mViewManager.onLoadFailed(it)
            }) { data ->
                statisticRouter.onRefresh(getCityTagOrDefault())
                // Header rows (cards, tiles, permission prompt, city bar) come before the feeds.
                val feeds = mutableListOf<Pair<CityListItem, BaseFeed?>>()
                data.cards?.let {
                    if (it.isNotEmpty()) feeds.add(CityCard(it, AdConstant.CITY_CARD_PREFIX + cityTag, cityName) to null)
                }
                // When the first feed entry is a tile block, it is copied into a TilesItem header
                // row.
                if (data.liveResult.feedList.data.isNotEmpty()) {
                    (data.liveResult.feedList.data[0].first as? com.bralefen.staggeredfeed.TilesItem)?.let { tilesItem ->
                        feeds.add(TilesItem(tilesItem.tileList, tilesItem.layout) to null)
                    }
                }
                if (!permissionGranted) {
                    feeds.add(CityPermission to null)
                }
                // This throws if updateCity has not set selectedCity.
                feeds.add(CityBar(selectedCity!!) to null)
                feeds.addAll(data.liveResult.feedList.data.map { CityFeed(it.first as? BaseFeedItem ?: return@map null) to it.second }.filterNotNull())
                items = feeds
                getCityFeedUseCase.liveUseCase.code = items.size
                feedsSetting = data.liveResult.feedsSetting
                cursor = data.liveResult.feedList.offset
                hasMore = data.liveResult.feedList.more
                // items is replaced before the view is told, so adapter callbacks read the new
                // rows.
                mViewManager.onDataLoaded(items.map { it.first }, data.liveResult.feedList.more)
            }
        }
    }

    /**
     * Header rows are skipped because their feed is null.
     */
    override fun getFeeds(): List<BaseFeed> = items.map { it.second }.filterNotNull()

    override fun attachView(viewManager: Contract.ViewManager) {
        this.mViewManager = viewManager
        // The link is two-way: the view also holds this presenter.
        viewManager.attachPresenter(this)
    }

    override fun updateCity(cityId: String?, tagName: String, name: String, permissionGranted: Boolean, selectedCity: CityIconBean, showState: Boolean) {
        this.cityId = cityId
        this.cityTag = tagName
        this.cityName = name
        this.permissionGranted = permissionGranted
        this.selectedCity = selectedCity
        getCityFeedUseCase.setCityName(name)
        getCityFeedUseCase.liveUseCase.tag = name
        getCityFeedUseCase.cardUseCase.tag = name
        getCityFeedUseCase.setCityTag(tagName)
        getCityFeedUseCase.liveUseCase.label = tagName
        getCityFeedUseCase.cardUseCase.label = tagName
        // This resets paging inside the use case. The presenter's own cursor is left as it is, but
        // refresh sends a null cursor anyway.
        getCityFeedUseCase.setOffset(0)
        getCityFeedUseCase.liveUseCase.code = 0
        getCityFeedUseCase.cardUseCase.code = 0
        statisticRouter.onShow(getCityTagOrDefault(), showState)
    }

    /**
     * A null cursor or tag becomes "". currentData keeps the feeds of rows that are GetFeed with a
     * non-null feed. For example, the rows [CityBar, CityFeed] give one feed if CityFeed is a
     * GetFeed.
     */
    fun buildParams(cursor: String?, cityId: String?): GetCityFeedParams {
        return GetCityFeedParams(cityId = cityId, liveParams = GetStaggeredLivesUseCaseParams(
            getLiveParams = GetLiveParams(cityTag ?: "", cursor ?: ""),
            currentData = items.map { it.first as? GetFeed }.map { it?.feed ?: return@map null }.filterNotNull(),
            lastSetting = feedsSetting
        ))
    }

    /**
     * A position out of range, or a header row, gives null.
     */
    fun getFeedAt(position: Int): BaseFeed? =
        if (position in items.indices) items[position].second else null

    fun getCityTagOrDefault(): String = cityTag ?: "city"
}
