package com.bralefen.feeds.mvvm

/**
 * Where a linear feed list's cards are shown, for their statistics and jumps: from (the list's
 * source), page (the share menu's page), tag (follow events) and title (the live room's source
 * title).
 */
data class FeedStatisticInfo(
    val from: String?,
    val page: String,
    val tag: String,
    val title: String?
)
