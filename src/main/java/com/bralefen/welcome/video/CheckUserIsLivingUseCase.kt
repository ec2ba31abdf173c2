/*
 * Checks whether a user is live. It fetches that user's feeds, with the uid given as the params,
 * and hands the result to mapFeedToCheckUserIsLivingResult. The outcome is passed to onResult as
 * an Either.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class CheckUserIsLivingUseCase : UseCase<CheckUserIsLivingResult, String>() {

    override fun execute(params: String, onResult: (Either<Failure, CheckUserIsLivingResult>) -> Unit) {

        // Offset and repost are empty, num keeps its default of 30, and type is 1.
        val feedParams = GetUserFeedParams("", "", uid = params, type = 1)

        GetUserFeedService.fetchUserFeeds<CheckUserIsLivingResult>(feedParams,
                onResult, ::mapFeedToCheckUserIsLivingResult)
    }
}
