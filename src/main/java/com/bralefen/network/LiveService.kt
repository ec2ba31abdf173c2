/*
 * Wraps a single URL as a GetServiceE service. request first checks connectivity, then passes the
 * URL, params, a logging parser wrapper, the caller's callback, the result class, the failure
 * mapper and the method code to HttpGetHelper.requestE. When there is no connection, the callback
 * gets a Left and no request is started.
 */
package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import org.json.JSONObject

@Deprecated("use LiveServiceNetX,requtesE is deprecated")
open class LiveService<T : Any, P : Params>(private val url: String,
                                      val parser: (JSONObject) -> T,
                                      private val dataClass: Class<T>,
                                      private val failureFun: (HttpError?, errno: Int, error: String?, response: T?) -> Failure =
                                          HttpGetHelper::defaultFailureFunLive,
                                      private val method: Int = 0) : GetServiceE<P, T> {
    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            // The failure here is a MsgFailure holding the localized network_unavailable text, not
            // the NoNetWorkFailure object, so callers receive a message rather than a distinct
            // failure type.
            onResult(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
            return
        }
        HttpGetHelper.requestE(url, params, {
            // Every raw JSON object is logged under the PaymentService tag before it is parsed,
            // whatever URL this service targets.
            LivingLog.log("PaymentService", "jsonObject:$it")
            parser(it)
        }, onResult, dataClass, failureFun,method)
    }
}
