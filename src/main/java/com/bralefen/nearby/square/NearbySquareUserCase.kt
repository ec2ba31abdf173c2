package com.bralefen.nearby.square

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.ToastUtils
import org.json.JSONObject

/**
 * Posts the close request. successCallback runs only after a successful response. On failure the
 * server message is shown, or a fixed text when that message is empty.
 */
fun requestCloseAccostTip (successCallback: () -> Unit) {
    val tipRequestListener = object : JsonRequestListener {
        override fun onFailure(
            e: HttpError?,
            errno: Int,
            msg: String?,
            jsonObject: JSONObject?
        ) {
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
