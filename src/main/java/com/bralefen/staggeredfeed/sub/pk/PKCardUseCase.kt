/*
 * Requests the card list from the HOME card-list endpoint, with the GET parameter "position" taken
 * from params.name. The response is parsed by CardBeanParser, and the result is delivered once
 * through onResult as an Either. Right carries the CardBean, and Left carries ServerError on a
 * network failure or a null body.
 */
package com.bralefen.staggeredfeed.sub.pk

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener

class PKCardUseCase : UseCase<CardBean, PKCardUseCaseParams>() {

    override fun execute(params: PKCardUseCaseParams,
                     onResult: (Either<Failure, CardBean>) -> Unit) {
        val request = ModelAdapterRequest(0, HttpConstant.HOME.CARD_LIST, object : ModelRequestListener<CardBean> {
            // Intentionally empty: onResult is reached only through onFailure and onResponse.
            override fun onAsyncResponse(response: CardBean?) {
            }
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, resp: CardBean?) {
                onResult(Either.Left(Failure.ServerError()))
                onRequestFinished(null)
            }

            // A body that parsed to null is reported as ServerError rather than as a Right.
            override fun onResponse(response: CardBean?) {
                if (response == null) {
                    onResult(Either.Left(Failure.ServerError()))
                    return
                }
                onResult(Either.Right(response))
                onRequestFinished(null)
            }

        }, CardBean.CardBeanParser())

        request.addGetParameter("position", params.name)
        HttpClient.send(request)
    }
    fun onRequestFinished(task: HttpTask?) {
    }
}
