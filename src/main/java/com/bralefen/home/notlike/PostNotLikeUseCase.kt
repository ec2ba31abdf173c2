/*
 * Use case that passes not-like parameters and its result callback straight to the injected
 * PostNotLikeService, adding no logic of its own.
 */
package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class PostNotLikeUseCase(
    private val service: PostNotLikeService
) : UseCase<NotLikeResult, NotLikeParams>() {

    override fun execute(
        params: NotLikeParams,
        onResult: (Either<Failure, NotLikeResult>) -> Unit
    ) {
        return service.run(params, onResult)
    }
}
