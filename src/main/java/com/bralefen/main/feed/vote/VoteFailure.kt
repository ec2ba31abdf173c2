package com.bralefen.main.feed.vote

import com.bralefen.kotlin.Failure

/**
 * The failures a vote can meet that VoteServiceImpl tells apart by errno, so VoteUseCase can act on
 * each.
 */
abstract class VoteFailure : Failure.FeatureFailure()

/** errno 2600: this user has voted already; VoteUseCase answers with the feed's current vote. */
object VotedFailure : VoteFailure()

/** errno 2603: the vote is over; VoteUseCase answers with the feed's final vote. */
object ExpiredVote : VoteFailure()
