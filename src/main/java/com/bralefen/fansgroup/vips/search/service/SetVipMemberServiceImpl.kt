/*
 * Posts a uid, a position and an anchor uid to the club updateUser endpoint, then reports the
 * result to onResult asynchronously. On success, the server's toast text is wrapped in
 * SetVipMemberResult and passed through transform. A failure with a server message becomes
 * MsgFailure carrying that text. A failure without a message, or a reply with no data object,
 * becomes NetworkConnection.
 */
package com.bralefen.fansgroup.vips.search.service

import com.bralefen.XpackConfig
import com.bralefen.fansgroup.vips.search.SetVipMemberResult
import com.bralefen.fansgroup.vips.search.SetVipMemberServiceParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object SetVipMemberServiceImpl :
    GetService<SetVipMemberServiceParams, SetVipMemberResult> {

    private val updateUserUrl =
        "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}/Club/Vip/updateUser?f=${XpackConfig.getChannel()}"

    override fun <T> run(
        params: SetVipMemberServiceParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (SetVipMemberResult) -> T
    ) {
        val jsonRequestListener = object : JsonRequestListener {
            override fun onFailure(
                e: HttpError?,
                errno: Int,
                msg: String?,
                jsonObject: JSONObject?
            ) {
                // A message lets the caller show the server's own text. Without one, a connection
                // failure is assumed.
                if (msg == null) {
                    onResult(Either.Left(Failure.NetworkConnection()))
                } else {
                    onResult(Either.Left(Failure.MsgFailure(msg)))
                }
            }

            override fun onResponse(jsonObject: JSONObject?) {
                var either: Either<Failure, T>? = null
                // Any reply that contains a data object counts as success, because optString
                // returns a string even when toast is missing.
                jsonObject?.optJSONObject("data")?.let { data ->
                    data.optString("toast")?.let { toast ->
                        either = Either.Right(
                            transform(
                                SetVipMemberResult(toast)
                            )
                        )
                    }
                }
                // A missing body or missing data object is reported the same way as a transport
                // failure with no message.
                onResult(either ?: Either.Left(Failure.NetworkConnection()))
            }
        }
        val request = SecurityPostJsonRequest(updateUserUrl, jsonRequestListener)
        request.addSecurityPostParameter("uid", params.uid)
        // The position is sent one higher than in params, so 0 goes out as 1.
        request.addSecurityPostParameter("position", params.position + 1)
        request.addSecurityPostParameter("anchor_uid", params.anchorUid)
        HttpClient.addRequest(request)

    }
}
