/*
 * Holds a callback that receives either a Failure or a VoteResult.
 */
package com.bralefen.feeds.mvvm

import com.bralefen.bean.feed.VoteResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

data class VoteCoverParams(val onVoteResult: (Either<out Failure, VoteResult>) -> Unit)
