/*
 * Sends the not-like request to the DISLIKECOVER endpoint through HttpGetHelper and passes the
 * outcome to the callback.
 */
package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

object PostNotLikeServiceImpl : PostNotLikeService {

    override fun run(
        params: NotLikeParams,
        onResult: (Either<Failure, NotLikeResult>) -> Unit
    ) {
        // The response body is never read. The mapped value is the constant NotLikeResult("not
        // success").
        HttpGetHelper.requestOrigin(HttpConstant.HotCard.DISLIKECOVER, params) { result ->
            onResult(result.map { NotLikeResult("not success") })
        }
    }
}
