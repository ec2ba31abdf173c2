/*
 * Sends the caller's token, the target user id and an optional remark to the friend-note endpoint,
 * then reports the outcome to onResult as an Either. The listener turns a transport failure or a
 * null body into a server error. Any non-null body becomes success, holding an empty result passed
 * through transform.
 */
package com.bralefen.user.net

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import org.json.JSONObject

class ModifyUserRemarkImpl : GetService<ModifyUserRemarkParams, ModifyUserRemarkResult> {
    override fun <T> run(
        params: ModifyUserRemarkParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (ModifyUserRemarkResult) -> T
    ) {
        val httpRequest = JsonRequest(0, "${HttpConstant.SCHEME}${HttpConstant.HOST}/noteRelation/modFriendNote",object:
            JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }

            override fun onResponse(jsonObject: JSONObject?) {
                // The body's fields are never read, so success only means that a non-null JSON
                // object arrived.
                var result = if(jsonObject!=null) Either.Right(transform(ModifyUserRemarkResult())) else Either.Left(Failure.ServerError())
                onResult(result)
            }

        })
        httpRequest.addGetParameter("token",UserUtilsLite.getToken())
        params.userId?.let {
            httpRequest.addGetParameter("fid",it)
        }
        // A null remark leaves out the note parameter.
        params.remark?.let {
            httpRequest.addGetParameter("note",it)
        }
        HttpClient.addRequest(httpRequest)
    }
}
