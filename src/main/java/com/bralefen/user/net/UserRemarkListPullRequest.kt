/*
 * Use case that runs the injected remark-list service and passes its result to onResult unchanged,
 * since the transform it supplies is the identity.
 */
package com.bralefen.user.net

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class UserRemarkListPullRequest(private val service: GetService<UserRemarkListPullParams, UserRemarkListPullResult>) : UseCase<UserRemarkListPullResult, UserRemarkListPullParams>() {
    override fun execute(params: UserRemarkListPullParams, onResult: (Either<Failure, UserRemarkListPullResult>) -> Unit) {
        service.run(params, onResult) { it }
    }
}
