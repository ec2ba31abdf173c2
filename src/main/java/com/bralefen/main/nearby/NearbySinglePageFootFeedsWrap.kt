/*
 * Carries the feeds a footer load hands to its callback; null on failure.
 */
package com.bralefen.main.nearby

import com.bralefen.bean.feed.BaseFeed

data class NearbySinglePageFootFeedsWrap (
        val dynamaicFeeds: List<BaseFeed>?)
