/*
 * Handles a dislike on a list item by resolving its focus feed and reporting it through
 * PostNotLikeUseCase with the caller's callback. When the item's feed is already loaded, feedback
 * is applied and reported at once; otherwise the position is stored and a load is started.
 * pendingPosition links the two phases: getFocusFeedAndReport may set it, hasPendingPosition
 * checks it, getFeedAndReport and reportPendingNotLike report against it, and reset clears it.
 */
package com.bralefen.home.negativefeedback

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.FeedBeanHelper
import okhttp3.Response

/**
 *  负反馈功能处理
 *  能响应负反馈逻辑
 */
class NegativeFeedBackHandler(
    private val adapterHelper: NegativeFeedBackAdapterHelper,
    private val loadHelper: LoadHelper,
    postNotLikeUseCase: PostNotLikeUseCase
) {
    /**
     * -1 means no position is waiting for a load to finish.
     */
    private var pendingPosition: Int = -1
    /**
     * Grows with every feed seen by getFocusFeedAndReport, even when the report is deferred, and
     * is also passed to FeedBeanHelper.addFocusFeeds by addFeeds.
     */
    val focusFeeds = arrayListOf<BaseFocusFeed>()

    /**
     * 尝试显示负反馈，如果有必要，则进行数据加载
     * @return 如果返回 true, 则越过了数据加载，已经可以显示负反馈了
     */
    private fun tryShowFeedback(position: Int): Boolean {
        val feedPosition = adapterHelper.findFeedPosition(position)
        // With feedPosition -1 and more pages, the position is stored, loadMore runs and false
        // defers the report; with no more pages, canShowFeedback decides.
        return if (feedPosition == -1) {
            if (loadHelper.hasMore()) {
                pendingPosition = position
                loadHelper.loadMore()
                false
            } else {
                adapterHelper.canShowFeedback(position)
            }
        } else {
            adapterHelper.applyNegativeFeedback(position, feedPosition, true)
        }
    }

    /**
     * 重置负反馈数据状态
     */
    fun reset() {
        pendingPosition = -1
    }

    private fun reportNotLike(feed: BaseFocusFeed, onResult: (Either<Failure, Response>) -> Unit) {
        // A missing author uid is sent as an empty string.
        val params = NotLikeParams(feed.relateid, feed.author?.uid ?: "", "reason")
        PostNotLikeUseCase.execute(params, onResult)
    }

    /**
     * 上报不喜欢
     */
    fun reportPendingNotLike(onResult: (Either<Failure, Response>) -> Unit) {
        val feed = adapterHelper.getFocusFeedAt(pendingPosition)
        if (adapterHelper.canShowFeedback(pendingPosition) && feed != null) {
            reportNotLike(feed, onResult)
            // Cleared only after a report, so a position that cannot show feedback stays pending.
            reset()
        }
    }



    /**
     * 加载完成，合并数据
     */
    fun addFeeds(feeds: List<BaseFeed>) {
        FeedBeanHelper.addFocusFeeds(focusFeeds, feeds)
    }

    /**
     * 是否有 pending position
     */
    fun hasPendingPosition(): Boolean = pendingPosition != -1

    /**
     * 获取位置的 feed
     *  从 adapter 中找到 feed，并且进行不喜欢的上报
     */
    fun getFocusFeedAndReport(position: Int, onResult: (Either<Failure, Response>) -> Unit): BaseFocusFeed? {
        return adapterHelper.getFocusFeedAt(position)?.also {
            focusFeeds.add(it)
            if (tryShowFeedback(position)) {
                reportNotLike(it, onResult)
            }
        }
    }

    /**
     * 从 feeds 中找到对应的 feed
     */
    fun getFeedAndReport(feeds: List<BaseFeed>, onResult: (Either<Failure, Response>) -> Unit): BaseFeed? {
        return adapterHelper.findFeedInList(pendingPosition, feeds)?.also {
            val focusFeed = adapterHelper.getFocusFeedAt(pendingPosition)
            // Reports only when the adapter says the found feed was removed; pendingPosition is
            // left as is.
            if (adapterHelper.isFeedRemoved(pendingPosition, it) && focusFeed != null) {
                reportNotLike(focusFeed, onResult)
            }
        }
    }

}
