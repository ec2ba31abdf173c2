/*
 * Wraps a single FeedStatisticInfo value in a data class.
 */
package com.bralefen.feeds.mvvm

data class ReplayCoverParams(val fsi: FeedStatisticInfo)
