/*
 * Pairs staggered-live fetch parameters with the more flag, which is passed to
 * WatchesListLoadMoreParams.
 */
package com.bralefen.detail

import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

data class WatchesChannelParams(
    val getLiveParams: GetStaggeredLivesUseCaseParams,
    val more: Boolean,
) : WatchesListLoadMoreParams(more)
