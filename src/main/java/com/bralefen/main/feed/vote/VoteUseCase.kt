/*
 * Casts a vote. If the server says the vote was already cast or has expired, it reloads the feed
 * and builds a VoteResult from its options and people, so the caller gets data instead of an
 * error. A deleted-vote failure becomes a plain message failure, and other results pass through as
 * they are.
 */
package com.bralefen.main.feed.vote

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteParam
import com.bralefen.bean.feed.VoteResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.flatMap

class VoteUseCase(

    private val service: VoteService,
    private val feedService: FeedService

) : UseCase<VoteResult, VoteParam>() {

    override fun execute(params: VoteParam, onResult: (Either<Failure, VoteResult>) -> Unit) {
        service.request(params) { other ->
            other.fold(
                { failure ->
                    when (failure) {
                        // Here the caller is answered from the feed callback in refreshFeed, not
                        // from this callback.
                        VotedFailure, ExpiredVote -> refreshFeed(params, onResult)
                        is VoteDeletedFailure -> onResult(Either.Left(Failure.MsgFailure(failure.msg)))
                        else -> onResult(Either.Left(failure))
                    }

                },
                { result -> onResult(Either.Right(result)) }
            )
        }
    }

    private fun refreshFeed(param: VoteParam, function: (Either<Failure, VoteResult>) -> Unit) {
        // A null feedId becomes an empty relateid; "1" sets flush, which Param sends only for that
        // value.
        val p = FeedService.Param(param.feedId ?: "", "1")
        val onResult: (Either<Failure, BaseFocusFeed>) -> Unit = { either ->
            val another = either.flatMap { o ->
                val f = o as? VoteFeed
                // A feed that is null or not a VoteFeed gives Failure.ServerError.
                f?.run { VoteResult().also {
                    it.voteid = param.feedId
                    it.options = f.options
                    it.people = f.people
                } }?.run { Either.Right(this) } as? Either<Failure, VoteResult>
                ?: Either.Left(Failure.ServerError())
            }
            function(another)
        }
        feedService.request(p, onResult)
    }
}
