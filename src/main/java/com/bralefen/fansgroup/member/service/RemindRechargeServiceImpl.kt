/*
 * Asks the server to remind one member to renew by sending a secured POST to a fixed endpoint.
 * Before anything is sent it checks connectivity and fails at once when the network is down. A
 * response counts as success only when it contains a data object; that object's toast text becomes
 * a RemindRechargeResult, which then passes through the caller's transform.
 */
package com.bralefen.fansgroup.member.service

import com.bralefen.XpackConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.member.RemindRechargeParams
import com.bralefen.fansgroup.member.RemindRechargeResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object RemindRechargeServiceImpl : GetService<RemindRechargeParams, RemindRechargeResult> {

    /**
     * Built once when the object is initialized, with the app channel appended as the f query
     * parameter.
     */
    private val url =
        "${HttpConstant.SCHEME}${HttpConstant.API_HOST}/Club/noticeMemberRenew?f=${XpackConfig.channel}"

    override fun <T> run(
        params: RemindRechargeParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (RemindRechargeResult) -> T
    ) {
        // Without a network no request is made and the caller gets a fixed failure message
        // straight away.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.MsgFailure("网络不可用，请稍后重试~")))
            return
        }
        val httpRequest = SecurityPostJsonRequest(url, object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject?) {
                // org.json's optString returns an empty string for a missing key, so toast is null
                // only when the body or data is absent; a data object without toast still succeeds
                // with empty text.
                val toast = jsonObject?.let {
                    it.optJSONObject("data")?.optString("toast")
                }
                toast?.let {
                    onResult(Either.Right(transform(RemindRechargeResult(it))))
                } ?: onResult(Either.Left(Failure.MsgFailure("提醒失败,请稍后重试")))
            }

            override fun onFailure(
                error: HttpError?,
                status: Int,
                desc: String?,
                jsonObject: JSONObject?
            ) {
                // A null description becomes an empty failure message.
                onResult(Either.Left(Failure.MsgFailure(desc ?: "")))
            }

        })
        httpRequest.addSecurityPostParameter("token", params.token)
        httpRequest.addSecurityPostParameter("member_uid", params.memberUid)
        // anchor_uid is sent only when present; token and member_uid are always added.
        params.anchor_uid?.let {
            httpRequest.addSecurityPostParameter("anchor_uid", it)
        }
        // The request is queued here, and its results arrive later through the listener above.
        HttpClient.addRequest(httpRequest)
    }
}
