package com.bralefen.feeds.mvvm

/**
 * The params a card listener is built from: its header's, its cover's (content, one type per card
 * kind) and its footer's.
 */
data class LinearFeedImplParams<T>(
    val header: HeaderParams,
    val content: T,
    val footer: FooterParams
)
