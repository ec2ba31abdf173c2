/*
 * A connectivity-guarded GetServiceE for the payment host. request builds the full URL from
 * HttpConstant.SCHEME, PAYMENT_HOST and the given path, then calls HttpGetHelper.requestSecurity
 * with the params, a logging parser wrapper, the callback and failureFun. Unlike the Live
 * services, failureFun receives the raw JSONObject, and no result class or method code is passed.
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

@Deprecated("use PaymenServiceX,加上了checkData处理data为空的接口")
open class PaymentService<T:Any,P: ParamsAny>(private val path: String,
                                        val parser: (JSONObject)->T,
                                        private val failureFun: (HttpError?, errno: Int, error: String?, response: JSONObject?) -> Failure = HttpGetHelper::defaultFailureFun
                                        ):GetServiceE<P,T> {
    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            // Offline calls report the localized message failure and return before the URL is
            // built.
            onResult.invoke(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
            return
        }
        // No separator is inserted between host and path, so path must carry any separator
        // PAYMENT_HOST lacks.
        val url ="${HttpConstant.SCHEME}${HttpConstant.PAYMENT_HOST}$path"
        HttpGetHelper.requestSecurity(url,params,{
            LivingLog.log("PaymentService","jsonObject:$it")
            parser(it)
        },onResult,failureFun)
    }
}
