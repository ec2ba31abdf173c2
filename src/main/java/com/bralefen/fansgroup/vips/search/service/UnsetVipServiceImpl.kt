/*
 * Posts a position and an anchor uid to the club removeUser endpoint and reports the result to
 * onResult asynchronously. Unlike the update call, no uid is sent. The server's toast is wrapped
 * in UnsetVipResult and passed through transform. A failure with a message becomes MsgFailure,
 * while a failure without one, or a reply lacking a data object, becomes NetworkConnection.
 */
package com.bralefen.fansgroup.vips.search.service

import com.bralefen.XpackConfig
import com.bralefen.fansgroup.vips.search.UnsetVipParams
import com.bralefen.fansgroup.vips.search.UnsetVipResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object UnsetVipServiceImpl :
    GetService<UnsetVipParams, UnsetVipResult> {

    private val removeUserUrl =
        "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}/Club/Vip/removeUser?f=${XpackConfig.getChannel()}"

    override fun <T> run(
        params: UnsetVipParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (UnsetVipResult) -> T
    ) {
        val jsonRequestListener = object : JsonRequestListener {
            override fun onFailure(
                e: HttpError?,
                errno: Int,
                msg: String?,
                jsonObject: JSONObject?
            ) {
                // A server message is passed on as MsgFailure, and a missing one becomes
                // NetworkConnection.
                onResult(Either.Left(if (msg == null) Failure.NetworkConnection() else Failure.MsgFailure(msg)))
            }

            override fun onResponse(jsonObject: JSONObject?) {
                var either: Either<Failure, T>? = null
                // Any data object yields success, even one without a toast key, because optString
                // still returns a string.
                jsonObject?.optJSONObject("data")?.let { data ->
                    data.optString("toast")?.let { toast ->
                        either = Either.Right(transform(UnsetVipResult(toast)))
                    }
                }
                // With no data object, either stays null and the call reports NetworkConnection.
                onResult(either ?: Either.Left(Failure.NetworkConnection()))
            }
        }
        val request =
            SecurityPostJsonRequest(removeUserUrl, jsonRequestListener)
        // The position is sent one higher than in params, so 0 goes out as 1.
        request.addSecurityPostParameter("position", params.position + 1)
        request.addSecurityPostParameter("anchor_uid", params.anchorId)
        HttpClient.addRequest(request)

    }
}
