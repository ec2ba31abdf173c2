/*
 * Sends an apply-to-join-group request built from ApplyGroupChatParams and reports the outcome to
 * onResult as an Either. A non-null JSON body becomes an ApplyGroupChatResult, which the caller's
 * transform maps to T before it is delivered as Right. Any HTTP failure or null body is delivered
 * as Left(Failure.ServerError()).
 */
package com.bralefen.imchat.group

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

class ApplyGroupChatServiceImpl : GetService<ApplyGroupChatParams, ApplyGroupChatResult> {

    override fun <T> run(params: ApplyGroupChatParams,
                         onResult: (Either<Failure, T>) -> Unit,
                         transform: (ApplyGroupChatResult) -> T,
    ) {
        // The URL is the configured scheme plus group host plus /group/applyJoin; query parameters
        // are attached further down, before the request is handed to HttpClient.
        val request = JsonRequest(0,
                HttpConstant.SCHEME + HttpConstant.GROUP_HOST + "/group/applyJoin",
                object : JsonRequestListener {
                    // Every HTTP error maps to the same ServerError; errno, msg and the error body
                    // are dropped.
                    override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                        onResult(Either.Left(Failure.ServerError()))
                    }

                    override fun onResponse(jsonObject: JSONObject?) {
                        onResult(
                                jsonObject?.let {
                                    Either.Right(
                                            transform(ApplyGroupChatResult(
                                                    jsonObject.optInt("join_check", ApplyGroupChatResult.JOIN_CHECK_ACCEPT)
                                            ))
                                    )
                                } ?: kotlin.run {
                                    Either.Left(Failure.ServerError())
                                }
                        )
                    }
                })
        // author and gid are sent only when non-null, while traceid is always sent; for example,
        // gid 42 is sent as the string "42".
        params.anchorId?.also { request.addGetParameter("author", it) }
        request.addGetParameter("traceid", params.traceid)
        params.gid?.also {
            request.addGetParameter("gid", it.toString())
        }
        // Hands the fully built request to HttpClient; the outcome reaches the caller only through
        // the listener above.
        HttpClient.addRequest(request)
    }
}
