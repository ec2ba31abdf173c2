/*
 * Sends one batch of display items as a single POST. The tjdots are joined with commas into the
 * data parameter of a ModelRequest handed to HttpClient. Responses and failures are only logged,
 * and nothing is returned to the caller.
 */
package com.bralefen.main.statistic2

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean

object DisplayStatisticUploader {

    fun upload(reportCollection: Collection<DisplayStatisticManagerImpl.ReportItem>) {
        // Items with tjdots a, b, a give "a,b,a"; durations and appear times are not sent.
        val tjdots = reportCollection.joinToString(separator = ",") {
            it.tjdot
        }
        LivingLog.log("DisplayStatisticUploader", "update: $tjdots")

        val modelRequestListener = object : ModelRequestListener<BaseBean> {
            override fun onResponse(baseBean: BaseBean?) {
                // Logs the response's data, or the word onResponse when the bean or its data is
                // null.
                LivingLog.log("DisplayStatisticUploader", baseBean?.data ?: "onResponse")
            }

            override fun onFailure(
                e: HttpError?,
                errno: Int,
                msg: String?,
                response: BaseBean?
            ) {
                LivingLog.log(
                    "DisplayStatisticUploader",
                    "onFailure e:" + e + ",errno:" + errno
                            + ",msg:" + msg + ",response:" + response
                )
            }

            override fun onAsyncResponse(baseBean: BaseBean) {
            }
        }
        val request = ModelRequest(
            1,
            HttpConstant.DisplayStatistic.URL,
            modelRequestListener
        )
        request.addPostParameter("data", tjdots)
        HttpClient.addRequest(request)

    }
}
