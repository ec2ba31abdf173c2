/*
 * Sends a dislike report by passing NotLikeParams to HttpGetHelper.requestOrigin at the HotCard
 * DISLIKECOVER address. Either a Failure or the raw okhttp Response comes back through onResult.
 */
package com.bralefen.home.negativefeedback

import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import okhttp3.Response

object PostNotLikeUseCase : UseCase<Response, NotLikeParams>() {
    override fun execute(params: NotLikeParams, onResult: (Either<Failure, Response>) -> Unit) {
        val url = HttpConstant.HotCard.DISLIKECOVER
        HttpGetHelper.requestOrigin(url, params, onResult)
    }
}
