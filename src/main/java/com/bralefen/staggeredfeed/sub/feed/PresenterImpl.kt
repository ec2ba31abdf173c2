/*
 * Loads a category's staggered feed in pages, keeps it in two index-aligned lists, and turns
 * clicks on it into navigation, not-like and exposure calls. refreshHead replaces both lists with
 * the first page and may put a card in front of it; refreshFooter appends the next page using the
 * stored offset; onNotLikeClick removes entries from both lists together. feedItems holds what the
 * view shows, and baseFeeds holds the feed behind each item at the same index, or null. attachView
 * and initialize set the lateinit fields, so they must run before any other call.
 * onSaveInstanceState and restoreState carry both lists through a Bundle, with a time limit on how
 * old the saved data may be.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.engine.logfile.LogManagerLite
import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TopCarouselFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.FeedConst
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.zipUseCases
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.ActivityItem
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.Cards
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.SectionTitle
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.TilesItem
import com.bralefen.topic.model.category.FeedsSetting
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog

/**
 * Presenter for one feed category. listener receives navigation requests, the two loading use
 * cases supply pages and cards, and scheduleInterface, when present, receives the live feeds of
 * each appended page and of exposure reports.
 */
class PresenterImpl(
    private val listener: StaggeredFeedPresenter.Listener,
    private val staggeredLivesUseCase: GetStaggeredLivesUseCase,
    private val cardUseCase: GetCardUseCase,
    private val postNotLikeUseCase: PostNotLikeUseCase,
    private val scheduleInterface: ScheduleInterface?
) : Contract.Presenter {
    /**
     * Set by attachView; any view call made before that fails as an uninitialized lateinit.
     */
    private lateinit var viewManager: Contract.ViewManager
    private lateinit var tag: String
    private lateinit var from: String
    private lateinit var feedCategory: FeedCategory
    private var feedType: Int = 0
    private var sourceMode: Int = -1
    private var autoPlay: Boolean = false
    private var categoryId: String? = null
    private var bannerTag: String? = null
    /**
     * Paging cursor sent by refreshFooter and by click params. It starts empty and is replaced
     * only when a response carries a non-empty offset.
     */
    private var offset: String = ""
    private var more: Boolean = false
    private var success: Boolean = false
    /**
     * Items shown by the view. Each index lines up with baseFeeds, and every method here that
     * changes one list changes the other in the same step.
     */
    private var feedItems: List<StaggeredFeedItem> = listOf()
    /**
     * Null where an item has no backing feed, such as a card that refreshHead inserts at index 0.
     */
    private var baseFeeds: List<BaseFeed?> = listOf()
    /**
     * Setting from the last successful head response. It is passed back into the next page request
     * and into click params.
     */
    private var feedsSetting: FeedsSetting? = null

    private var plugins: List<StaggeredFeedPlugin> = listOf()

    /**
     * Lets NotLikeHandler translate between indices in the paired list and positions in the view
     * adapter.
     */
    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<Pair<StaggeredFeedItem, BaseFeed?>> {
        override fun keyAt(i: Int): Int {
            // An index outside feedItems maps to -1 instead of throwing.
            return if (i in 0 until feedItems.size) viewManager.getItemPosition(feedItems[i]) else -1
        }

        override fun keyOf(t: Pair<StaggeredFeedItem, BaseFeed?>): Int {
            return viewManager.getItemPosition(t.first)
        }
    }


    /**
     * Saved state counts only if a timestamp exists and less than saveDataValidDuration
     * milliseconds of elapsed realtime have passed since it was written.
     */
    private fun isSaveDataValid(savedInstanceState: Bundle?, saveDataValidDuration: Long): Boolean {
        if (savedInstanceState == null) return false
        val ts = savedInstanceState.getLong("key_save_data_timestamp", 0)
        if (ts == 0L || saveDataValidDuration <= 0) return false
        // Example: saved at 10,000, now 50,000, duration 60,000 gives 40,000 < 60,000, so the data
        // is valid; at now 75,000 the gap of 65,000 rejects it.
        return SystemClock.elapsedRealtime() - ts < saveDataValidDuration
    }

    /**
     * Opens the detail view for the tapped item. If index is outside feedItems or baseFeed is
     * null, nothing happens.
     */
    private fun jumpToFeed(context: Context, index: Int, baseFeed: BaseFeed?) {
        if (index !in feedItems.indices) return
        if (baseFeed == null) return
        // These params match the request refreshFooter would send next, so the detail view can
        // keep paging from the same offset.
        val param1 = GetLiveParams(
            name = feedCategory.requestTag,
            offset = offset,
            name_source = feedCategory.name_source
        )
        val param = GetStaggeredLivesUseCaseParams(
            param1, feedItems, feedsSetting
        )

        val feeds = mutableListOf<LiveFeed>()

        // Builds the swipe list handed to the listener. Each base feed contributes one LiveFeed,
        // and carousel and dispatch entries contribute only their first topic feed. Nulls and
        // other types are skipped, so indices in this list can differ from feedItems.
        for (feed in baseFeeds) {
            when (feed) {
                is TopCarouselFeed -> feed.topicFeeds.firstOrNull() as? LiveFeed
                is DispatchChannelFeed -> feed.topicFeeds.firstOrNull() as? LiveFeed
                is LiveFeed -> feed
                else -> null
            }?.let {
                feeds.add(it)
            }
        }


        listener.onFeedClick(
            categoryId,
            feedCategory,
            feedType,
            index,
            feeds,
            baseFeed,
            tag,
            from,
            sourceMode,
            context,
            autoPlay,
            param,
            more
        )
    }

    /**
     * Works like the list built in jumpToFeed, except that a carousel contributes every topic feed
     * rather than only the first. The carousel click uses it.
     */
    private fun getExpandedFeeds(): List<BaseFeed> {
        val feeds = mutableListOf<BaseFeed>()
        for (feed in baseFeeds) {
            when (feed) {
                null -> {
                    continue
                }
                is TopCarouselFeed -> {
                    feeds.addAll(feed.topicFeeds)
                }
                is DispatchChannelFeed -> {
                    (feed.topicFeeds.firstOrNull() as? LiveFeed)?.apply {
                        feeds.add(this)
                    }
                }
                else -> feeds.add(feed)
            }
        }
        return feeds
    }

    /**
     * Hands this presenter to the view manager, then keeps the manager for all later view calls.
     */
    override fun attachView(viewManager: Contract.ViewManager) {
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    /**
     * Stores the category settings and forwards categoryId and the category's title to both use
     * cases. It must run before any load, since tag, from and feedCategory are lateinit.
     */
    override fun initialize(
        categoryId: String?,
        title: String?,
        tag: String,
        from: String,
        feedCategory: FeedCategory,
        sourceMode: Int,
        autoPlay: Boolean,
        bannerTag: String?
    ) {
        this.categoryId = categoryId
        this.tag = tag
        this.from = from
        this.feedCategory = feedCategory
        this.sourceMode = sourceMode
        this.autoPlay = autoPlay
        cardUseCase.setCategoryId(categoryId)
        cardUseCase.setTitle(feedCategory.title)
        this.bannerTag = bannerTag
        staggeredLivesUseCase.setCategoryId(categoryId)
        staggeredLivesUseCase.setTitle(feedCategory.title)
    }

    /**
     * Restores state only when the Bundle holds a State and isSaveDataValid passes. Otherwise the
     * presenter keeps its empty lists and a normal load has to fill them.
     */
    override fun restoreState(savedInstanceState: Bundle?, saveDataValidDuration: Long) {
        if (savedInstanceState != null) {
            val bundle = savedInstanceState
            val state = bundle.getParcelable<State>("substaggeredfeedpresenter_state_key")
            // Pushes the restored lists straight to the view, so attachView must already have run.
            if (state != null && isSaveDataValid(savedInstanceState, saveDataValidDuration)) {
                this.feedItems = state.feedList
                this.offset = state.offset
                setMore(state.more)
                setSuccess(state.success)
                this.baseFeeds = state.baseFeeds
                viewManager.setFeeds(feedItems, isMore(), true)
            }
        }
    }

    override fun getCount(): Int {
        return feedItems.size
    }

    /**
     * Reloads the first page. zipUseCases runs both use cases, and the block receives the live
     * result and the banner result together.
     */
    override fun refreshHead(
        callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?,
        autoRefresh: Boolean
    ) {
        // Reset before the request so the use case counts the new page from zero.
        staggeredLivesUseCase.setLoadedCount(0)
        val param1 =
            GetLiveParams(name = feedCategory.requestTag, name_source = feedCategory.name_source)
        // Sends no offset and an empty prior list, so the request starts from the top.
        val staggeredParam = GetStaggeredLivesUseCaseParams(param1, listOf())

        zipUseCases(
            staggeredParam,
            staggeredLivesUseCase,
            feedCategory.bannerTag,
            cardUseCase
        ) { liveResult, bannerResult ->
            liveResult.fold(
                {
                    // On failure the previous lists stay as they were, and the callback gets null
                    // with success false.
                    more = false
                    success = false
                    callback?.onHeaderResult(null, isSuccess(), isMore())
                },
                {
                    val live = it.listWrapper
                    feedsSetting = it.lastSetting
                    // A null or empty offset in the response keeps the old one; for example, an
                    // initial "" stays "".
                    offset = if (live.offset.isNullOrEmpty()) offset else live.offset!!
                    more = live.more
                    success = true
                    val data = mutableListOf<StaggeredFeedItem>()
                    data.addAll(live.data.map { pair -> pair.first })
                    // Splits each pair so that feedItems and baseFeeds are built from the same
                    // response order.
                    baseFeeds = live.data.map { pair -> pair.second }
                    // A card is used only when the banner call returned Right with a non-empty
                    // value and the live page itself has items. An empty page therefore never
                    // shows a lone card.
                    val cards = bannerResult.takeIf { it is Either.Right }
                        ?.let { it as Either.Right }
                        ?.b
                        ?.takeIf { it.isNotEmpty() && data.isNotEmpty() }
                    cards?.also { c ->
                        data.add(
                            0,
                            c.copy(
                                page = "${AdConstant.CARD_TAG_PREFIX}$tag"
                            )
                        )
                        // the inserted card has no matching base feed
                        baseFeeds = mutableListOf<BaseFeed?>(null).apply {
                            addAll(baseFeeds)
                        }
                    }
                    feedItems = data
                    // The loaded count includes the null slot of an inserted card.
                    staggeredLivesUseCase.setLoadedCount(baseFeeds.size)
                    callback?.onHeaderResult(data, true, live.more)

                    // For the default rank, records where the first real feed item sits, then
                    // tries the pending jump. Example: with a card at 0 and a feed item at 1,
                    // watchIndex becomes 1.
                    if (FeedConst.isDefaultRank(bannerTag)) {
                        val index = data.indexOfFirst { item -> item is BaseFeedItem }

                        if (index >= 0)
                            FeedConst.watchIndex = index

                        jumpWatchFeed()
                    }
                }
            )
        }
    }

    override fun isSchoolsCategory(): Boolean {
        return feedCategory.requestTag == "schools"
    }

    /**
     * Opens the item at FeedConst.watchIndex, but only for the default rank and only when
     * consumeJumpWatch returns true.
     */
    override fun jumpWatchFeed() {
        if (FeedConst.isDefaultRank(bannerTag)) {
            if (FeedConst.consumeJumpWatch()) {
                // The watch index is looked up in feedItems, the same list refreshHead took it
                // from; an index outside that list finds nothing.
                val feedItem = feedItems.getOrNull(FeedConst.watchIndex)

                feedItems.forEachIndexed { index, item ->
                    val authorName = (item as? BaseFeedItem)?.authorName
                    val author = (baseFeeds[index] as? LiveFeed)?.author?.verifiedName
                    LivingLog.d("onNotLikeClick","${authorName ?: "---"}${author ?: "++"}")
                }

                if (feedItem is BaseFeedItem) {
                    // Finds the backing feed by relateid rather than by index. If none matches,
                    // jumpToFeed receives null and does nothing, but the channel event is still
                    // reported with a null author.
                    val feed = baseFeeds.firstOrNull { it?.relateid == feedItem.relatedId }
                    LogManagerLite.getInstance().logMessage("jumpwatch", "jumpwatch baseFeed= ${feed?.relateid} - ${feedItem.relatedId}")
                    val context = AppEnvLite.getContext()
                    jumpToFeed(context, FeedConst.watchIndex, feed)
                    FinderEventsManager.reportChannelTypeEvent(feed?.authorId, categoryId)
                }
            }
        }
    }

    /**
     * Loads the next page from the stored offset, sending the current feedItems and feedsSetting,
     * and appends the result to both lists.
     */
    override fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        val param1 =
            GetLiveParams(name = feedCategory.requestTag, offset = offset, name_source = feedCategory.name_source)
        val param = GetStaggeredLivesUseCaseParams(param1, feedItems, feedsSetting)
        staggeredLivesUseCase.execute(param) {
            it.fold({
                this.more = false
                this.success = false
                callback?.onFooterResult(null, isSuccess(), isMore())
            }, {
                // Same rule as refreshHead: an empty offset in the response keeps the current one.
                this.offset =
                    if (it.listWrapper.offset.isNullOrEmpty()) offset else it.listWrapper.offset!!
                this.more = it.listWrapper.more
                this.success = true
                val list1 = it.listWrapper.data.map { pair -> pair.first }
                // Only the entries of the new page that are LiveFeed instances are scheduled.
                scheduleInterface?.scheduleLives(
                    list1.filterIsInstance<LiveFeed>(),
                    UserUtilsLite.getUserId()
                )
                val baseFeeds = it.listWrapper.data.map { pair -> pair.second }
                // Both lists are appended in the same step, which keeps them index-aligned. The
                // callback then receives only the new items.
                this.baseFeeds = this.baseFeeds + baseFeeds
                staggeredLivesUseCase.setLoadedCount(this.baseFeeds.size)
                this.feedItems = feedItems + list1
                callback?.onFooterResult(list1, isSuccess(), isMore())
            })
        }
    }

    override fun isPartyCategory(): Boolean {
        return feedCategory.requestTag.startsWith(TitleCategoryBean.PARTY_CATEGORY)
    }

    fun isMore(): Boolean {
        return this.more
    }

    fun getOffset3(): String {
        return this.offset
    }

    fun getBannerTag(): String? {
        return this.bannerTag
    }

    fun isSuccess(): Boolean {
        return this.success
    }

    fun getCategoryId(): String? {
        return this.categoryId
    }

    fun getFrom(): String? {
        return this.from
    }

    fun getListener(): StaggeredFeedPresenter.Listener {
        return this.listener
    }

    override fun updateLoadingState(loading: Boolean) {
        // true shows the loader; false hides it.
        if (loading) viewManager.showLoading(true) else viewManager.hideLoading()
    }

    override fun onResume() {
        // An empty list on resume means nothing has been loaded or restored yet, so the loader is
        // shown.
        if (feedItems.isEmpty()) {
            updateLoadingState(true)
        }
    }

    /**
     * Writes the lists together with the elapsed realtime timestamp that isSaveDataValid later
     * compares against.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            "substaggeredfeedpresenter_state_key",
            State(feedItems, offset, more, success, baseFeeds)
        )
        outState.putLong("key_save_data_timestamp", SystemClock.elapsedRealtime())
    }

    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    fun setMore(more: Boolean) {
        this.more = more
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    override fun onBannerItemClick(item: BannerItem, position: Int) {
        // not handled by this presenter
    }
    override fun onBannerCardClick(card: CardInfo?, position: Int) {
        // The card click is tagged with "channel_banner_" followed by this presenter's tag.
        listener.onCardClick(card, position, "channel_banner_$tag")
    }

    override fun onFeedChanged(oldPosition: Int, newPosition: Int, feed: LiveFeed?) {
        // not handled by this presenter
    }

    /**
     * position indexes the carousel model's liveFeeds and is passed on as the click index. The
     * list sent along comes from getExpandedFeeds.
     */
    override fun onTopCarouselClick(view: View, position: Int, topCarouselChannelModel: TopDispatchChannelModel) {
        val child = topCarouselChannelModel.liveFeeds[position] as LiveFeed

        val param1 = GetLiveParams(
            name = feedCategory.requestTag,
            offset = offset,
            name_source = feedCategory.name_source
        )
        val param = GetStaggeredLivesUseCaseParams(
            param1, feedItems, feedsSetting
        )
        val feeds = getExpandedFeeds()
        val context = view.context

        listener.onFeedClick(
            categoryId,
            feedCategory,
            feedType,
            position,
            feeds,
            child,
            this@PresenterImpl.tag,
            from,
            sourceMode,
            context,
            autoPlay,
            param,
            more
        )
    }

    /**
     * Only ActivityItem entries act here; their targetUrl is handed to onCategoryChanged.
     */
    override fun onActivityClick(view: View, position: Int) {
        if (!isValidPosition(position)) return
        val feedItem = feedItems[position] as? ActivityItem
        if (feedItem != null) {
            val url = feedItem.targetUrl
            val context = view.context
            listener.onCategoryChanged(feedCategory, feedType, url, position, context)
        }
    }

    private fun isValidPosition(position: Int): Boolean = position >= 0 && position < feedItems.size

    /**
     * Invalid positions are ignored. A BaseFeedItem opens its feed, an ActivityItem goes to
     * onActivityClick, and other kinds do nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        if (!isValidPosition(position)) return
        val feedItem = feedItems[position]

        feedItems.forEachIndexed { index, item ->
            val authorName = (item as? BaseFeedItem)?.authorName
            val author = (baseFeeds[index] as? LiveFeed)?.author?.verifiedName
            LivingLog.d("onNotLikeClick","${authorName ?: "---"}${author ?: "++"}")
        }

        when (feedItem) {
            is BaseFeedItem -> {
                val relatedId = feedItem.relatedId

                // Looks up the backing feed by relatedId. A miss gives null, and jumpToFeed then
                // returns without action.
                baseFeeds.find { it?.relateid == relatedId }.let { baseFeed ->
                    val context = view.context
                    jumpToFeed(context, position, baseFeed)
                }
            }
            is ActivityItem -> onActivityClick(view, position)
            else -> return
        }
    }

    override fun onDispatchChannelClick(
        view: View,
        dispatchChannelFeed: StaggeredDispatchChannelFeed,
        position: Int
    ) {
        val dispatchLives = dispatchChannelFeed.dispatchLives
        val dcf = dispatchChannelFeed.dcf
        val info = StaggeredFeedPresenter.ClickDispatchChannelFeedInfo(
            view,
            dispatchLives,
            position,
            dcf,
            from
        )
        listener.onDispatchChannelClick(info)
    }

    /**
     * Sends the not-like request and removes the item locally at once. The removal does not wait
     * for the request; only a failure calls back into the view.
     */
    override fun onNotLikeClick(v: View, position: Int) {
        if (!isValidPosition(position)) return
        val spanCount = viewManager.getSpanCount()
        val feedItem = feedItems[position] as? BaseFeedItem
        feedItem?.also {
            postNotLikeUseCase.execute(NotLikeParams(feedItem.relatedId, feedItem.authorId)) {
                it.fold(
                    {
                        viewManager.onNotLikeFailed()
                    },
                    {}
                )
            }
        }

        // Pairs each item with its base feed, using null wherever baseFeeds is shorter than
        // feedItems.
        val feeds = feedItems.mapIndexed { index, item ->
            Pair(item, if (index < baseFeeds.size) baseFeeds[index] else null)
        }
        val old = feedItems
        // NotLikeHandler may return a new paired list. If it does, both lists are rebuilt from it
        // and the view diffs the old list against the new one.
        NotLikeHandler(feeds, position, spanCount, notLikeHelper, 4).removeMatchedCopy()
            ?.also { result ->
                feedItems = result.map { it.first }
                baseFeeds = result.map { it.second }

                result.forEach { pair ->
                    val authorName = (pair.first as? BaseFeedItem)?.authorName
                    val author = (pair.second as? LiveFeed)?.author?.verifiedName
                    LivingLog.d("onNotLikeClick","${authorName ?: "---"}${author ?: "++"}")
                }

                viewManager.updateFeeds(old, feedItems)
            } ?: run {
                // When the handler returns null, only the tapped position is removed from both
                // lists.
                feedItems = feedItems.toMutableList().apply {
                    removeAt(position)
                }
                baseFeeds = baseFeeds.toMutableList().apply {
                    removeAt(position)
                }
                viewManager.updateFeeds(old, feedItems)
            }
    }

    /**
     * Sends every LiveFeed currently in baseFeeds to the scheduler.
     */
    override fun reportFeedsExposure() {
        scheduleInterface?.scheduleLives(baseFeeds.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
    }

    override fun onLiveExposure(position: Int?, step: Int, liveFeed: LiveFeed) {
        reportLiveExposure(liveFeed)
    }

    /**
     * Reports the live behind one position; carousel and dispatch entries count through their
     * first topic feed. Null, out-of-range and other positions are ignored.
     */
    override fun reportItemExposure(position: Int?) {
        if (position == null) return
        if (position !in baseFeeds.indices) return
        when (val baseFeed = baseFeeds[position]) {
            is TopCarouselFeed -> {
                baseFeed.topicFeeds?.firstOrNull() as? LiveFeed
            }
            is DispatchChannelFeed -> {
                baseFeed.topicFeeds.firstOrNull() as? LiveFeed
            }
            is LiveFeed -> {
                baseFeed
            }
            else -> {
                null
            }
        }?.let {
            reportLiveExposure(it)
        }
    }

    fun reportLiveExposure(liveFeed: LiveFeed) {
        liveFeed.also { live->
            if (live.isAllowReport) {
                // Reports only when isAllowReport is set, and then through both reporting calls.
                live.reportExposure()
                live.reportLiveFeedExposure()
            }
        }
    }

    /**
     * Bundle snapshot of the presenter. Its Parcel layout is the list of wrapped items, then
     * offset, then more and success as 1 or 0, then baseFeeds; the reading constructor must follow
     * that same order.
     */
    private data class State(
        val feedList: List<StaggeredFeedItem>,
        val offset: String,
        val more: Boolean,
        val success: Boolean,
        val baseFeeds: List<BaseFeed?>
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Wrappers whose fields are all null are dropped when read, so an item of a kind that wrap
         * does not recognise is not restored.
         */
        constructor(source: Parcel) : this(
            mutableListOf<StaggeredFeedItemWrapper>().apply {
                source.readList(this, StaggeredFeedItemWrapper::class.java.classLoader)
            }.asSequence()
                .map { it.concret }
                .filterNotNull()
                .toList(),
            source.readString()!!,
            1 == source.readInt(),
            1 == source.readInt(),
            mutableListOf<BaseFeed>().apply {
                source.readList(this, BaseFeed::class.java.classLoader)
            }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeList(feedList.map { StaggeredFeedItemWrapper.wrap(it) })
            dest.writeString(offset)
            dest.writeInt(if (more) 1 else 0)
            dest.writeInt(if (success) 1 else 0)
            dest.writeList(baseFeeds)
        }

        override fun describeContents() = 0
    }

    /**
     * Wraps one feed item of any known kind in a single typed field, so a list of mixed kinds can
     * go through a Parcel.
     */
    private data class StaggeredFeedItemWrapper(
        val cards: Cards?,
        val baseFeedItem: BaseFeedItem?,
        val activityItem: ActivityItem?,
        val sectionTitle: SectionTitle?,
        val sdcf: StaggeredDispatchChannelFeed? = null,
        val tilesItem: TilesItem? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StaggeredFeedItemWrapper> =
                object : Parcelable.Creator<StaggeredFeedItemWrapper> {
                    override fun createFromParcel(source: Parcel): StaggeredFeedItemWrapper {
                        return StaggeredFeedItemWrapper(source)
                    }

                    override fun newArray(size: Int): Array<StaggeredFeedItemWrapper?> {
                        return arrayOfNulls(size)
                    }
                }

            /**
             * The first matching branch wins. An unknown kind gets a wrapper with every field
             * null.
             */
            fun wrap(item: StaggeredFeedItem): StaggeredFeedItemWrapper {
                return when (item) {
                    is Cards -> StaggeredFeedItemWrapper(item, null, null, null)
                    is TilesItem -> StaggeredFeedItemWrapper(null, null, null, null, null, item)
                    is BaseFeedItem -> StaggeredFeedItemWrapper(null, item, null, null)
                    is ActivityItem -> StaggeredFeedItemWrapper(null, null, item, null)
                    is SectionTitle -> StaggeredFeedItemWrapper(null, null, null, item)
                    is StaggeredDispatchChannelFeed -> StaggeredFeedItemWrapper(null, null, null, null, item)
                    else -> StaggeredFeedItemWrapper(null, null, null, null)
                }
            }
        }

        /**
         * These fields are checked in this order, and the first non-null one is
         * returned.
         */
        val concret: StaggeredFeedItem? get() =
            cards ?: baseFeedItem ?: activityItem ?: sectionTitle ?: sdcf ?: tilesItem

        /**
         * Reads the six fields in the order writeToParcel writes them. Changing one side without
         * the other misreads the Parcel.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<Cards>(Cards::class.java.classLoader),
            source.readParcelable<BaseFeedItem>(BaseFeedItem::class.java.classLoader),
            source.readParcelable<ActivityItem>(ActivityItem::class.java.classLoader),
            source.readParcelable<SectionTitle>(SectionTitle::class.java.classLoader),
            source.readParcelable<StaggeredDispatchChannelFeed>(StaggeredDispatchChannelFeed::class.java.classLoader),
            source.readParcelable<TilesItem>(TilesItem::class.java.classLoader)
        )

        /**
         * A null field is still written, so the reader always finds six entries in this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(cards, 0)
            dest.writeParcelable(baseFeedItem, 0)
            dest.writeParcelable(activityItem, 0)
            dest.writeParcelable(sectionTitle, 0)
            dest.writeParcelable(sdcf, 0)
            dest.writeParcelable(tilesItem, 0)
        }

        override fun describeContents() = 0
    }

    override fun onCardChanged(
        oldCard: CardInfo?,
        oldPosition: Int,
        newCard: CardInfo?,
        newPosition: Int
    ) {
        // not handled by this presenter
    }


}
