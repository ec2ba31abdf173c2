/*
 * Fetches the privilege list for an anchor and reports it through one callback as an Either. If
 * the device is offline, it reports a message failure and sends nothing. Otherwise it builds the
 * list URL with the channel in the query and passes the URL, parameters, parser and default
 * failure handler to HttpGetHelper.requestSecurityPure.
 */
package com.bralefen.fansgroup.privilege

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.R
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite

object PrivilegesServiceImpl : GetServiceE<PrivilegesService.Param, List<PrivilegesService.PrivilegeEntity>> {
    override fun request(
        params: PrivilegesService.Param,
        onResult: (Either<Failure, List<PrivilegesService.PrivilegeEntity>>) -> Unit,
    ) {
        val context = AppEnvLite.getContext()
        if (!HttpUtilsLite.isNetworkConnected(context)) {
            onResult(
                Either.Left(
                    Failure.MsgFailure(
                        StringUtilsLite.getString(R.string.network_disabled)
                    )
                )
            )
            // Without this return, a request would still be sent after the failure was reported.
            return
        }
        val f = XpackConfig.getChannel()
        // The channel goes in the query string, while the anchor travels in params.
        val url =HttpConstant.SCHEME + HttpConstant.HOST + "/ClubPrivileges/getList?f=$f"
        // The parser reads only the "data" array; if that key is missing, optJSONArray gives null
        // and the string "null" reaches the JSON parser.
        HttpGetHelper.requestSecurityPure(
            url = url,
            params = params,
            parser = { jsonObject ->
                LivingLog.d("PrivilegesServiceImpl", "jsonObject:$jsonObject")
                val array = JSONUtils.fromJsonArray(
                    Array<PrivilegesService.PrivilegeEntity>::class.java,
                    jsonObject.optJSONArray("data").toString()
                )
                array
            },
            onResult = onResult,
            failureFun = HttpGetHelper::defaultFailureFun,
        )
    }
}
