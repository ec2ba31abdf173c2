/*
 * Loads one page of staggered-feed lives through the injected service and turns the returned
 * CategoryBean into display rows, each paired with the feed it came from, or null for tile and
 * title rows. The mapping takes every section on a first page but only the first section on later
 * pages. It drops feeds whose ids already appear in the caller's current rows or earlier in the
 * same response, and stamps ranks that continue from loadedCount. The result carries the service's
 * more flag, its offset and the last section's setting.
 */
package com.bralefen.staggeredfeed

import android.text.TextUtils
import com.bralefen.bean.FeedListWrapper
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.feed.ActivityInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.TopCarouselFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.CategoryBean
import com.bralefen.topic.model.category.Feeds
import com.bralefen.topic.model.category.FeedsSetting
import com.bralefen.utils.LivingLog

class GetStaggeredLivesUseCase(
    private val getLivesService: GetService<GetLiveParams, CategoryBean>
) : UseCase<GetStaggeredLivesUseCase.GetStaggeredLivesUseCaseResult, GetStaggeredLivesUseCaseParams>() {

    /** The channel category and its title the lives are loaded for (set by the feed's presenter). */
    private var categoryId: String? = null
    private var title: String? = null

    /** How many entries the list holds before the page being loaded; ranks of a page go on from it. */
    private var loadedCount = 0

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Read when the response is mapped, not when execute is called; it is the starting rank for
     * the page's first section.
     */
    fun setLoadedCount(count: Int) {
        loadedCount = count
    }

    override fun execute(params: GetStaggeredLivesUseCaseParams,
                     onResult: (Either<Failure, GetStaggeredLivesUseCaseResult>) -> Unit) {
        // A request with an empty offset is a first page; the flag is taken before the call and
        // picks the whole-response or first-section-only path below.
        val isFirstPage = params.getLiveParams.offset.isEmpty()
        getLivesService.run(params.getLiveParams, onResult) {
            val more = it.more
            val offset = it.offset
            val mappedData = it.mapCategoryToStaggeredFeedItems(params, isFirstPage)
            // lastSetting is null when sections is null or empty; it has the type of
            // params.lastSetting, which the later-page author check reads.
            GetStaggeredLivesUseCaseResult(FeedListWrapper(more, offset, mappedData), it.sections?.lastOrNull()?.setting)
        }
    }

    inner class GetStaggeredLivesUseCaseResult(
            val listWrapper: FeedListWrapper<List<Pair<StaggeredFeedItem, BaseFeed?>>>,
        val lastSetting: FeedsSetting?)

    /**
     * Returns an empty list when sections is null or empty, so the tile row is dropped too in that
     * case. Rows come out as tiles, then for each section an optional title followed by its kept
     * feeds.
     */
    private fun CategoryBean.mapCategoryToStaggeredFeedItems(params: GetStaggeredLivesUseCaseParams, isFirstPage: Boolean): List<Pair<StaggeredFeedItem, BaseFeed?>> {
        val bean = this
        return bean.sections?.takeIf { it.size != 0 }?.let { sections ->
            val tracker = mutableListOf<Pair<StaggeredFeedItem, BaseFeed?>>()
            if ((bean.tileWrapperBean?.tilesList?.size ?: 0) > 0 && !TextUtils.isEmpty(bean.tileWrapperBean?.layout)) {
                tracker.add(Pair<StaggeredFeedItem, BaseFeed?>(TilesItem(bean.tileWrapperBean.tilesList!!, bean.tileWrapperBean.layout!!), null))
            }
            val itemSections = mutableListOf<Feeds>()
            if (isFirstPage) {
                bean.washData()
                itemSections.addAll(bean.sections)
            } else {
                val first = bean.sections.first()
                // Only with a known setting that forbids repeat authors and with current rows is
                // the first section washed against the author ids already shown; otherwise it is
                // washed without that set.
                if (params.lastSetting != null && !params.lastSetting.allow_author_duplicate && params.currentData != null) {
                    first.washData(params.currentData.asSequence().mapNotNull { it as? BaseFeedItem }.map { it.authorId }.toHashSet())
                } else {
                    first.washData()
                }
                itemSections.add(first)
            }
            // Titles appear only on a first page with two or more sections; a later page never has
            // more than one section here.
            val showTitle = isFirstPage && itemSections.size > 1
            val insertedIds = HashSet<String>()
            // Seeds the seen-id set from rows already shown, including the lives inside carousel
            // rows, so this page does not repeat them.
            params.currentData?.let { currentData ->
                currentData.asSequence().mapNotNull { it as? BaseFeedItem }.forEach {
                    insertedIds.add(it.relatedId)
                }
                currentData.asSequence().mapNotNull { it as? TopCarouselChannelFeed }.forEach {
                    it.dispatchLives.forEach { feed ->
                        LivingLog.debug("scott", "idSet 添加头条里的feed: ${feed.relateid}")
                        insertedIds.add(feed.relateid)
                    }
                }
            }
            // The rank of the last live stamped so far; ranks run on across the sections and pages.
            var code = loadedCount
            itemSections.forEach { feeds ->
                if (showTitle) {
                    tracker.add(Pair<StaggeredFeedItem, BaseFeed?>(SectionTitle(feeds.title, feeds.setting?.show_more ?: false, feeds.name), null))
                }
                val showBottomTitle = feeds.setting?.isShowFeedBottomTitle() ?: false
                // drop feeds already shown, including those inside a carousel
                feeds.feeds.asSequence().filter { feed ->
                    if (feed.relateid != null && insertedIds.contains(feed.relateid)) {
                        return@filter false
                    }
                    // A carousel is dropped whole if any of its inner feeds was already seen; only
                    // the carousel's own relateid is recorded, not those of its inner feeds.
                    if (feed is TopCarouselFeed) {
                        feed.topicFeeds.forEach {
                            if (it.relateid?.let { relatedId -> insertedIds.contains(relatedId) } == true) {
                                LivingLog.debug("scott", "过滤掉头条里的 feed: ${it.relateid}")
                                return@filter false
                            }
                        }
                    }
                    // Recording each kept id means a later repeat in the same response is dropped:
                    // if two sections both carry relateid "a", only the first keeps it. A null
                    // relateid never fails the id check.
                    feed.relateid?.let { insertedIds.add(it) }
                    return@filter true
                }.forEach {
                    // Feeds of other types add no row, though the filter has already recorded
                    // their id.
                    tracker.add(
                            when (it) {
                                is DispatchChannelFeed -> Pair<StaggeredFeedItem, BaseFeed?>(StaggeredDispatchChannelFeed(it), it)
                                is TopCarouselFeed -> Pair<StaggeredFeedItem, BaseFeed?>(TopCarouselChannelFeed(it, 2), it)
                                is BaseFocusFeed -> Pair<StaggeredFeedItem, BaseFeed?>(it.toFeedItem(showBottomTitle), it)
                                is ActivityInfo -> Pair<StaggeredFeedItem, BaseFeed?>(ActivityItem(it.background, it.url), it)
                                else -> return@forEach
                            })
                }
                // Gets the section's full feeds list and the rank reached so far; the returned
                // value is the start for the next section.
                code = feeds.feeds.applySourcesAndRanks(params.getLiveParams.name, feeds.name, "", code)
            }
            tracker
        } ?: emptyList<Pair<StaggeredFeedItem, BaseFeed?>>()
    }
}
