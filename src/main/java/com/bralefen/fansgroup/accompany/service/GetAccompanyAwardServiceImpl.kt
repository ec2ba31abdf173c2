/*
 * Fetches an anchor's award list from the ClubSign/getAward endpoint on the payment host, with the
 * channel as the query parameter f.
 */
package com.bralefen.fansgroup.accompany.service

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

object GetAccompanyAwardServiceImpl : GetAccompanyAwardService {
    override fun request(
        params: GetAccompanyAwardService.Param,
        onResult: (Either<Failure, List<GetAccompanyGiftService.Detail>>) -> Unit
    ) {
        // The params carry anchor_uid, the lambda turns the response JSON into Detail objects, and
        // onResult gets the outcome as an Either.
        HttpGetHelper.requestSecurityPure(
            "${HttpConstant.SCHEME}${HttpConstant.PAYMENT_HOST}/ClubSign/getAward?f=${XpackConfig.channel}",
            params,
            { json ->
                JSONUtils.fromJsonArray<GetAccompanyGiftService.Detail>(
                    Array<GetAccompanyGiftService.Detail>::class.java, json.optJSONArray("data")?.toString()
                )
            },
            onResult
        )
    }
}
