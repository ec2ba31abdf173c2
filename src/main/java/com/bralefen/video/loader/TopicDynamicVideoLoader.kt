/*
 * Pages topic-collection videos from HotFeedsUseCase for one rank name. Offset, tab and hasMore
 * act as cursor state, and each response rewrites them. refresh and loadMore both go through
 * requestVideos, which reports an error message when offline or exhausted. Each page is filtered
 * to type-4 feeds not seen before and appended through the callback. A page that yields nothing
 * new triggers a request for the next page at once.
 */
package com.bralefen.video.loader

import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.kotlin.Failure
import com.bralefen.main.hotfeedslist.HotFeeds
import com.bralefen.main.hotfeedslist.HotFeedsParams
import com.bralefen.main.hotfeedslist.HotFeedsUseCase
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R
import com.qihoo.utils.NetworkUtils

/**
 * 话题合集相关数据源
 */
class TopicDynamicVideoLoader(
    mTab: String,
    mRankName: String,
    mOffset: String,
    mHasMore: Boolean
) : BaseVideosDataLoader() {
    private var tab: String = mTab //tab类型
    private val rankName: String = mRankName
    private var offset: String = mOffset
    private val tag = TopicDynamicVideoLoader::class.java.simpleName
    private var hasMore = mHasMore
    /**
     * Holds the relateids already delivered. It is never cleared, so a refresh will not resend a
     * feed loaded earlier.
     */
    private val loadedFeedIds: HashSet<String> = HashSet()

    companion object {
        private const val PAGE_SIZE = 50
    }

    init {
        // A missing rank name, a missing offset or an offset of "0" forces hasMore to false,
        // overriding the passed flag.
        if (TextUtils.isEmpty(rankName) || TextUtils.isEmpty(offset) || "0" == offset) {
            hasMore = false
        }
        LivingLog.info(tag, "**话题合集动态页**mRankName=$rankName,mOffset=$offset,mHasMore=$mHasMore")
    }

    override fun refresh() {
        requestVideos(PAGE_SIZE, false)
    }

    fun isHasMore(): Boolean {
        return hasMore
    }

    override fun loadMore() {
        requestVideos(PAGE_SIZE, true)
    }

    fun requestVideos(
        pageSize: Int,
        isLoadMore: Boolean
    ) {
        LivingLog.debug(
            tag,
            "话题合集",
            ",mRankName=$rankName",
            ",mOffset=$offset",
            ",mHasMore=$hasMore"
        )
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            onLoadFailed(
                isLoadMore,
                R.string.d3c
            )
            return
        }
        if (!isHasMore()) {
            onLoadFailed(
                isLoadMore,
                R.string.d3b
            )
            return
        }
        // Returns silently while a load or refresh is running. Overlapping calls therefore cannot
        // move the offset twice.
        if (isLoading() || isRefreshing()) {
            return
        }
        setLoading(true)
        val task = HotFeedsUseCase()
        // The page size sent is fixed at 20 and does not depend on pageSize.
        task.execute(
            HotFeedsParams(
                rankName,
                tab,
                offset ?: "",
                20,
                "",
                "video"
            )
        ) { either ->
            either.fold({ _: Failure ->
                setLoading(false)
                onLoadFailed(
                    isLoadMore,
                    R.string.d3c
                )
            }) { hotfeeds: HotFeeds ->
                setLoading(false)
                // Tab "normal" reads the first section and "hot" the second. Any other tab ends
                // the callback with nothing delivered.
                val section =
                    if (tab == "normal") hotfeeds.firstSection else if (tab == "hot") hotfeeds.secondSection else null
                if (section == null) return@fold Unit
                val feedList = section.feeds ?: emptyList()
                // The cursor advances before the empty check so that the follow-up request fetches
                // the next page. When isMore is false, that request fails with the no-more message
                // instead.
                hasMore = section.isMore
                offset = section.offset
                tab = section.tab.toString()
                if (Utils.isListEmpty(feedList)) {
                    requestVideos(
                        PAGE_SIZE,
                        true
                    )
                    return@fold Unit
                }
                LivingLog.debug(
                    tag,
                    "话题合集",
                    ",mRankName=$rankName",
                    ",mOffset=$offset",
                    ",mHasMore=$hasMore",
                    ",mTab=$tab",
                    ",feedListSize=" + feedList.size
                )
                // Without a callback the page is still consumed, but its feeds are neither
                // recorded nor delivered.
                if (callback == null) return@fold Unit
                val datas = ArrayList<BaseFeed?>()
                // 按relateid去重
                for (baseFeed in feedList) {
                    // For example, relateids A, A, B of type 4 and C of type 2 yield only A and B.
                    // An A arriving on a later page is dropped.
                    if (baseFeed != null && baseFeed.type == 4 && !loadedFeedIds.contains(
                            baseFeed.relateid
                        )
                    ) {
                        datas.add(baseFeed)
                        loadedFeedIds.add(baseFeed.relateid)
                    }
                }
                if (!Utils.isListEmpty(datas)) {
                    callback?.appendVideos(datas)
                } else {
                    // Every feed was a duplicate or not type 4, so the next page is requested.
                    // This repeats until a page delivers something, a request fails, or hasMore
                    // turns false.
                    requestVideos(
                        PAGE_SIZE,
                        true
                    )
                }
            }
        }
    }
}
