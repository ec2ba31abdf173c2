/*
 * Carries the statistics fields of one feed click from StaggeredFeedConfiger's listener to the
 * onFeedClick callback, compared by value.
 */
package com.bralefen.home.classify

import com.bralefen.staggeredfeed.FeedCategory

data class StaggeredFeedStatistic(
    val firstButtonName: String?,
    val feedCategory: FeedCategory,
    val categoryPosition: Int,
    val positionInPage: Int,
    val tag: String,
    val from: String,
    val tagPosition: Int,
    val isTagBanner: Boolean,
    val secondSource: String?
)
