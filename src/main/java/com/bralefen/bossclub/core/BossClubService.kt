/*
 * Wraps one club endpoint as a request service. It checks the network first, then hands the
 * caller's params to HttpGetHelper.requestSecurityX. The reply JSON comes back through parse as
 * the success value, or through failureFun as a Failure.
 */
package com.bralefen.bossclub.core

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpGetHelper
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.R
import com.bralefen.utils.StringUtilsLite
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONObject

open class BossClubService<T, P : ParamsAny>(
    private val path: String, //url 后半段
    val parse: (JSONObject) -> T,
    private val failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure =
        HttpGetHelper::defaultFailureFun,  //自定义错误解析
    private val checkData: Boolean = true,     //是否进行data的检测
) : GetServiceE<P, T> {
    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        // With no network nothing is sent: onResult gets a MsgFailure with the network_disabled
        // text, and the method returns at once.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_disabled))))
            return
        }
        // The URL is scheme, club host and path joined with nothing between them. The request asks
        // for an octet-stream reply while its body is typed as JSON.
        HttpGetHelper.requestSecurityX(
            "${HttpConstant.SCHEME}${HttpConstant.BOSS_CLUB_HOST}$path",
            params,
            { jsonObject ->
                parse(jsonObject)
            },
            onResult,
            failureFun,
            checkData,
            { jsonRequest ->
                jsonRequest.addHeader("Accept", "application/octet-stream")
            },
            "application/json".toMediaTypeOrNull()
        )
    }
}
