package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * Tells the server that the user doesn't want to see a feed (or its anchor) again.
 */
interface PostNotLikeService {
    fun run(params: NotLikeParams, onResult: (Either<Failure, NotLikeResult>) -> Unit)
}
