/*
 * Runs one club-host request for a given path. It first checks connectivity and, if offline,
 * reports a MsgFailure with the network-unavailable text and stops. Otherwise it joins scheme,
 * club host and path into a URL. It then hands params, a logging wrapper around parse, the failure
 * mapper and checkData to HttpGetHelper.requestSecurityX, whose result is passed to onResult.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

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
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite

import okhttp3.MediaType.Companion.toMediaTypeOrNull

import org.json.JSONObject

/**
 * P is contravariant, so a service typed for a general params class can be used where a narrower
 * params type is expected. failureFun defaults to HttpGetHelper.defaultFailureFun.
 */
open class ClubServiceX<T, in P : ParamsAny>(
    private val path: String,
    val parse: (JSONObject) -> T,
    private val failureFun: (HttpError?, Int, String?, JSONObject?) -> Failure = HttpGetHelper::defaultFailureFun,
    private val checkData: Boolean = true,
) : GetServiceE<P, T> {



    override fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        val isNetworkConnect = HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())
        if (!isNetworkConnect) {
            onResult.invoke(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
            return
        }

        HttpGetHelper.requestSecurityX(
            url = "${HttpConstant.SCHEME}${
                HttpConstant.CLUB_HOST
            }${path}",
            params = params,
            parser = {
                LivingLog.debug("ClubService", "jsonObject:" + it)
                parse(it)
            },
            onResult = onResult,
            failureFun = failureFun,
            checkData = checkData,
            configure = { rq ->
                rq.addHeader("Accept", "application/octet-stream")
            },
            type = "application/json".toMediaTypeOrNull()
        )
    }
}
