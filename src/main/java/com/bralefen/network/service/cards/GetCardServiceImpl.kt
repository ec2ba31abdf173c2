/*
 * Fetches cards for a position. run wraps the position string in CardParams and passes it to
 * HttpGetHelper.get along with the fixed card URL, a CardBeanParser and the caller's transform;
 * the outcome comes back through onResult.
 */
package com.bralefen.network.service.cards

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

class GetCardServiceImpl : GetService<String, CardBean> {

    companion object {
        private val cardUrl = HttpConstant.SCHEME + HttpConstant.CARD_HOST + "/card/getCards"
    }

    override fun <S> run(params: String, onResult: (Either<Failure, S>) -> Unit, transform: (CardBean) -> S) {
        HttpGetHelper.get(cardUrl,
            CardParams(params), CardBean.CardBeanParser(), onResult, transform, CardBean::class.java)
    }

    data class CardParams(val position: String) : Params() {
        init {
            // The position is written into the inherited params map at construction, so it goes
            // out with the request.
            getParamsMap()["position"] = position
        }
    }
}
