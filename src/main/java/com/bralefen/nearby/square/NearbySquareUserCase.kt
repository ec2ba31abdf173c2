/*
 * Sends two kinds of nearby requests through HttpClient and reports each outcome through a
 * callback. requestCloseAccostTip fires a JSON request and calls its success callback only when a
 * response arrives; on failure it shows a toast instead. NearbySquareUserCase builds a GET request
 * for one page of the square and reduces every outcome to an Either, so callers never handle
 * HttpError themselves.
 */
package com.bralefen.nearby.square

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ToastUtils
import org.json.JSONObject

/**
 * The caller is told only about success; on failure it gets no call at all, and the user sees only
 * a toast.
 */
fun requestCloseAccostTip (successCallback: () -> Unit) {
    val tipRequestListener = object : JsonRequestListener {
        override fun onFailure(
            e: HttpError?,
            errno: Int,
            msg: String?,
            jsonObject: JSONObject?
        ) {
            // The server's message is preferred; a null or empty msg falls back to a fixed text.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), "关闭失败");
            }
        }

        override fun onResponse(jsonObject: JSONObject) {
            successCallback()
        }
    }
    val request = JsonRequest(
        1,
        HttpConstant.Nearby.CLOSE_ACCOST_TIP,
        tipRequestListener
    )
    HttpClient.addRequest(request)
}

/**
 * One page of the square: the offset to start from, the page size and the uids already shown,
 * which the server leaves out.
 */
data class GetNearbySquareParams(val offset: String, val pageSize: Int, val shownUids: List<String>)

/**
 * Loads a page of the nearby square. Right carries the page; Left ServerError a failed request or
 * an empty answer.
 */
class NearbySquareUserCase {
    /**
     * Both listener paths end in onResult, and the failure path drops errno and msg, leaving a
     * bare ServerError with no details.
     */
    fun getNearbySquare(params: GetNearbySquareParams, onResult: (Either<Failure, NearbySquareEntity>) -> Unit) {
        val request = ModelRequest(HttpConstant.Nearby.SQUARE, object : ModelRequestListener<NearbySquareEntity> {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: NearbySquareEntity?) {
                onResult(Either.Left(Failure.ServerError()))
            }

            override fun onResponse(response: NearbySquareEntity?) {
                // A successful call with a null body counts as a failure, so Right always carries
                // a non-null entity.
                onResult(if (response == null) Either.Left(Failure.ServerError()) else Either.Right(response))
            }
        })
        request.setBeanClass(NearbySquareEntity::class.java)
        request.addGetParameter("offset", params.offset)
        request.addGetParameter("num", params.pageSize)
        // Shown uids are sent as one comma-joined value, for example ["7", "9"] is sent as "7,9".
        request.addGetParameter("uids", params.shownUids.joinToString(","))
        HttpClient.send(request)
    }
}
