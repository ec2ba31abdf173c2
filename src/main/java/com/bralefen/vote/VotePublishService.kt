/*
 * Publishes vote parameters asynchronously, reporting a Failure or a VotePublishResult; the
 * default closing-time error code is 2601.
 */
package com.bralefen.vote

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

interface VotePublishService {

    fun publish(params: VotePublishParams, onResult: (Either<Failure, VotePublishResult>) -> Unit)

    fun getClosingTimeErrorCode():Int{
        return 2601
    }
}
