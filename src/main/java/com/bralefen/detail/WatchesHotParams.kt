/*
 * Load-more parameters that pair hot-feed parameters with a more flag. Equality and hashing cover
 * both fields, so two instances built from equal inputs compare equal.
 */
package com.bralefen.detail

import com.bralefen.home.channels.hot.HotFeedParams

class WatchesHotParams(
    val hotFeedParams: HotFeedParams,
    val more: Boolean
): WatchesListLoadMoreParams(more) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchesHotParams) return false

        if (hotFeedParams != other.hotFeedParams) return false
        if (more != other.more) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hotFeedParams.hashCode()
        // Each boolean hashes as 1 or 0 and is folded in with the usual 31 multiplier.
        result = 31 * result + if (more) 1 else 0
        return result
    }

    override fun toString(): String {
        return "WatchesHotParams(hotFeedParams=$hotFeedParams, more=$more)"
    }
}
