package com.bralefen.live.guesslike

/**
 * Header row with no refresh action. It reuses MyFollowTitleView.
 */
data class RecommendTitle(
    val title: String,
) : LiveGuessLikeItem()
