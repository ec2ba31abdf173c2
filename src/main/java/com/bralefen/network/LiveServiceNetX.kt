/*
 * A connectivity-guarded GetServiceE over a fixed URL that delegates to HttpGetHelper.requestEx
 * rather than requestE. It passes along the parser, callback, result class, failure mapper and
 * method code. Offline requests end at once with Left(NoNetWorkFailure) and never reach the
 * helper.
 */
package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/**
 * failureFun defaults to HttpGetHelper.defaultFailureFunLive and is typed to receive the parsed T
 * response, not raw JSON.
 */
open class LiveServiceNetX<T : Any, P : Params>(private val url: String,
                                       val parser: (JSONObject) -> T,
                                       private val dataClass: Class<T>,
                                       private val failureFun: (HttpError?, errno: Int, error: String?, response: T?) -> Failure =
                                           HttpGetHelper::defaultFailureFunLive,
                                       private val method: Int = 0) : GetServiceE<P, T> {
    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.NoNetWorkFailure))
            return
        }
        HttpGetHelper.requestEx(url, params, {
            LivingLog.log("PaymentService", "jsonObject:$it")
            parser(it)
        }, onResult, dataClass, failureFun, method)
    }
}
