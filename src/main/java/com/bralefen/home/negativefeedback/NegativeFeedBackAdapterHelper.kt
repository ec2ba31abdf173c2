/*
 * Abstracts the feed adapter for negative feedback by mapping list positions to focus feeds and
 * feed indexes, applying the feedback and checking removal. NegativeFeedBackHandler treats a
 * findFeedPosition result of -1 as not loaded yet.
 */
package com.bralefen.home.negativefeedback

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed

interface NegativeFeedBackAdapterHelper {
    fun canShowFeedback(position: Int): Boolean
    fun getFocusFeedAt(position: Int): BaseFocusFeed?
    fun findFeedPosition(position: Int): Int
    /**
     * 展现负反馈功能
     * appliedSuccessfully
     */
    fun applyNegativeFeedback(position: Int, feedPosition: Int, appliedSuccessfully: Boolean): Boolean
    fun findFeedInList(position: Int, feeds: List<BaseFeed>?): BaseFeed?
    /**
     * feed 是否被列表移除
     */
    fun isFeedRemoved(position: Int, feed: BaseFeed?): Boolean
}
