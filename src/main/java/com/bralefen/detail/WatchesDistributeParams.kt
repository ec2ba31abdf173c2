/*
 * Pairs distribute-feed parameters with the more flag, which is passed to
 * WatchesListLoadMoreParams.
 */
package com.bralefen.detail

import com.bralefen.home.channels.hot.DistributeFeedParams

data class WatchesDistributeParams(
    val distributeFeedParams: DistributeFeedParams,
    val more: Boolean,
) : WatchesListLoadMoreParams(more)
