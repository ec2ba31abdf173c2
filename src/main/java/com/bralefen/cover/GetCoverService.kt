/*
 * Fetches the cover list from the /cover/list endpoint and reports it once through onResult as an
 * Either. The request is queued on HttpClient. On success, the list array is passed to the
 * caller's transform as a JSON string.
 */
package com.bralefen.cover

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener

import org.json.JSONObject

object GetCoverService : GetService<Unit, String> {

    private val coverListUrl = HttpConstant.SCHEME + HttpConstant.HOST + "/cover/list"

    override fun <T> run(params: Unit, onResult: (Either<Failure, T>) -> Unit, transform: (String) -> T) {

        HttpClient.addRequest(JsonRequest(coverListUrl, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                // A null response, or one without a data object holding a list array, is reported
                // as ServerError rather than as an empty list.
                response?.optJSONObject("data")?.optJSONArray("list")?.let {
                    onResult(Either.Right(transform(it.toString())))
                } ?: run {
                    onResult(Either.Left(Failure.ServerError()))
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                // Null parts of the HTTP failure become empty strings, so FailureWrapper is given
                // four non-null strings.
                onResult(Either.Left(Failure.FailureWrapper(e?.toString() ?: "", errno.toString(), msg ?: "", jsonObject?.toString() ?: "")))
            }

        })
        )
    }
}
