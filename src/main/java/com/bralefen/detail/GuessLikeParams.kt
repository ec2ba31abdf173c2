/*
 * Holds the hot-feed parameters, more flag and live id that seed a GuessLikeLoadMore.
 */
package com.bralefen.detail

import com.bralefen.home.channels.hot.HotFeedParams

data class GuessLikeParams(val hotFeedParams: HotFeedParams, val isMore: Boolean, val liveId: String) : WatchesListLoadMoreParams(isMore) {

    override fun toString(): String {
        return "GuessLikeParams(hotFeedParams=$hotFeedParams, more=$isMore, liveId=$liveId)"
    }
}
