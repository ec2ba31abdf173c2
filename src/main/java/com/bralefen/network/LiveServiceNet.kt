/*
 * Follows the same check-then-requestE flow as LiveService, with two differences. The URL can be
 * replaced through setUrl, and an offline check reports Failure.NoNetWorkFailure instead of a text
 * message. The parser wrapper, callback, result class, failure mapper and method code reach
 * HttpGetHelper unchanged.
 */
package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params
import com.bralefen.utils.LivingLog
import org.json.JSONObject

@Deprecated("use LiveServiceNetX，正确处理了method")
open class LiveServiceNet<T : Any, P : Params>(private var url: String,
                                      val parser: (JSONObject) -> T,
                                      private val dataClass: Class<T>,
                                      private val failureFun: (HttpError?, errno: Int, error: String?, response: T?) -> Failure =
                                          HttpGetHelper::defaultFailureFunLive,
                                      private val method: Int = 0) : GetServiceE<P, T> {
    fun setUrl(url: String) {
        // The new URL applies to every later request call; a request already handed to
        // HttpGetHelper keeps the URL it was given.
        this.url = url
    }
    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.NoNetWorkFailure))
            return
        }
        // url is read at call time, so the request uses whatever setUrl stored last.
        HttpGetHelper.requestE(url, params, {
            LivingLog.log("PaymentService", "jsonObject:$it")
            parser(it)
        }, onResult, dataClass, failureFun,method)
    }
}
