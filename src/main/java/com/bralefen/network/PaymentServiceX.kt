/*
 * Wraps a payment endpoint as a GetServiceE. A request first checks connectivity, then passes the
 * payment host URL plus path, the caller's params and the parse function to
 * HttpGetHelper.requestSecurityX, with each JSON object logged before parsing. The result, either
 * a Failure or the parsed value, arrives through onResult.
 */
package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import org.json.JSONObject

open class PaymentServiceX<out T : Any, in P : ParamsAny>(
    private val path: String,
    val parse: (JSONObject) -> T,
    private val failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure = HttpGetHelper::defaultFailureFun,
    private val checkData: Boolean = true
) : GetServiceE<P, T> {

    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        // With no network, the callback gets a Left message failure at once and no HTTP call is
        // made.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            onResult.invoke(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_disabled))))
            return
        }

        var parseJson: (JSONObject) -> T = { jsonObject ->
            LivingLog.d("PaymentService", "jsonObject:$jsonObject")
            parse(jsonObject)
        }

        HttpGetHelper.requestSecurityX(HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + path, params, parseJson, onResult, failureFun, checkData)
    }
}
