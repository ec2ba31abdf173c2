package com.bralefen.feeds.mvvm

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * What a card's header listener needs: the list's statistics and where follow results go.
 */
data class HeaderParams(
    val statisticInfo: FeedStatisticInfo,
    val onFollowResult: (Either<Failure, LinearFollowResult>) -> Unit
)
