/*
 * Sends a VIP name change as a security POST and turns the reply into an Either. A transport
 * failure, or a reply without a data object, becomes Left. Otherwise the request's own name and
 * position, together with the returned toast, are wrapped in ModifyVipNameResult. The caller's
 * transform is applied before the value is passed to onResult as Right.
 */
package com.bralefen.fansgroup.vips.name

import com.bralefen.XpackConfig
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Either.Left
import com.bralefen.kotlin.Either.Right
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Failure.MsgFailure
import com.bralefen.kotlin.Failure.NetworkConnection
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object ModifyVipNameServiceImpl : GetService<ModifyVipNameParams, ModifyVipNameResult> {

    /**
     * The URL is built once, when the object is initialised, so every later request uses the
     * channel value that was read at that moment.
     */
    private val updateUrl = "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}/Club/Vip/updateVipName?f=${XpackConfig.channel}"

    override fun <T> run(params: ModifyVipNameParams, onResult: (Either<Failure, T>) -> Unit, transform: (ModifyVipNameResult) -> T) {
        val jsonRequestListener = object : JsonRequestListener {
            // A null msg is reported as NetworkConnection. Any message is reported as MsgFailure
            // carrying that text.
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                onResult(
                    Left(
                        if (msg == null) NetworkConnection() else MsgFailure(msg)
                    )
                )
            }

            override fun onResponse(jsonObject: JSONObject?) {
                // org.json's optString returns a default string rather than null for a missing
                // key, so the fallback runs only when jsonObject is null or has no data object.
                // onResult returns Unit, so the elvis branch is not reached after a success.
                jsonObject?.optJSONObject("data")?.optString("toast")?.let { toast ->
                    onResult(
                        Right(transform(ModifyVipNameResult(params.name, params.position, toast)))
                    )
                } ?: onResult(Left(NetworkConnection()))
            }
        }
        SecurityPostJsonRequest(updateUrl, jsonRequestListener).apply {
            // Positions are zero-based here (0..8 once validated) but are sent plus one, so
            // position 0 is sent as 1.
            addSecurityPostParameter("position", params.position + 1)
            addSecurityPostParameter("anchor_uid", params.anchorId)
            addSecurityPostParameter("name", params.name)
        }.also {
            HttpClient.addRequest(it)
        }
    }
}
