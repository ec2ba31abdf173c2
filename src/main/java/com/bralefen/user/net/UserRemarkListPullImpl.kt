/*
 * Fetches the current user's remark map with a token-authenticated GET request and reports the
 * outcome through the Either callback. run builds a JsonRequest whose listener turns any network
 * failure into a ServerError. On a response it parses the "data" object into a string map, wraps
 * it in UserRemarkListPullResult and applies the caller's transform. The request is queued on
 * HttpClient, so onResult fires asynchronously.
 */
package com.bralefen.user.net

import com.engine.utils.JSONUtils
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

class UserRemarkListPullImpl : GetService<UserRemarkListPullParams, UserRemarkListPullResult> {

    override fun <T> run(
        params: UserRemarkListPullParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (UserRemarkListPullResult) -> T
    ) {
        val request = JsonRequest(
            0, "${HttpConstant.SCHEME}${HttpConstant.REMARK_HOST}/noteRelation/friendsNoteMap",
            object : JsonRequestListener {
                override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    msg: String?,
                    jsonObject: JSONObject?
                ) {
                    onResult(Either.Left(Failure.ServerError()))
                }

                override fun onResponse(jsonObject: JSONObject?) {
                    // If "data" is absent or not a JSON object, dataMap stays null, but a non-null
                    // response still yields Right, so callers must handle a null remarkMaps.
                    val dataMap = if (jsonObject?.optJSONObject("data")?.toString() != null
                    ) JSONUtils.fromJson(Map::class.java, jsonObject?.optJSONObject("data")?.toString())
                        as? Map<String, String> else null

                    val result = if (jsonObject != null) {
                        Either.Right(transform(UserRemarkListPullResult(dataMap)))
                    } else {
                        Either.Left(Failure.ServerError())
                    }
                    onResult(result)
                }
            }
        )
        request.addGetParameter("token", UserUtilsLite.getToken())
        HttpClient.addRequest(request)
    }
}
