/*
 * Sends a single "beauty_setting" event to the feed report endpoint and holds back further sends
 * until resetReport is called. The shared instance keeps one reportPending flag, so calls to
 * report after the first one do nothing until that flag is set again.
 */
package com.bralefen.live.hd.manager

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean

class BeautyTaskPointManager {

    private var reportPending = true

    private fun sendBeautySettingEvent() {
        val request: HttpRequest<*> = ModelRequest(
            1, HttpConstant.FEED.REPORT_EVENT, object : ModelRequestListener<BaseBean> {
                // Every callback is empty, so the response is ignored and nothing sets
                // reportPending back after a failed send.
                override fun onAsyncResponse(bean: BaseBean?) {}
                override fun onResponse(bean: BaseBean?) {

                }

                override fun onFailure(
                    e: HttpError,
                    errno: Int,
                    error: String,
                    tag: BaseBean?
                ) {
                }
            })
        request.addPostParameter("event", "beauty_setting")
        try {
            // The timestamp is in whole seconds, with milliseconds cut off by integer division;
            // for example 5999 ms becomes 5.
            val time: Long = System.currentTimeMillis() / 1000
            request.addPostParameter("time", time.toString() + "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.request(request)
    }

    fun resetReport() {
        reportPending = true
    }

    /**
     * The type argument is not read; only the pending flag decides whether anything is sent.
     */
    fun report(type: Int) {
        if (reportPending) {
            sendBeautySettingEvent()
            // The flag is cleared without waiting for any response, so each reset allows at most
            // one send.
            reportPending = false
        }
    }

    companion object {
        val instance = BeautyTaskPointManager()
        val TYPE_1 = 1
        val TYPE_3 = 3
        val TYPE_10 = 10
        val TYPE_11 = 11
        val TYPE_20 = 20
        val TYPE_21 = 21
    }
}
