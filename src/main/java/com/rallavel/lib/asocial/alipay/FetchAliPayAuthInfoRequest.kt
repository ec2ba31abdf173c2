/*
 * Builds and queues the request for Alipay auth info. The channel is set in the query parameters
 * at construction, and source is set in the secured body when fetch runs. The request is not
 * retried, and the response goes to the listener.
 */
package com.rallavel.lib.asocial.alipay

import com.bralefen.XpackConfig
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.lidroid.xutils.BaseBean

/**
 * 获取认证信息
 */
class FetchAliPayAuthInfoRequest(private var listener: ModelRequestListener<BaseBean>?) {

    /**
     * The map is filled in init, and fetch passes it to buildUrl as query parameters.
     */
    val postRequestParams: HashMap<String, String> by lazy { HashMap<String, String>() }

    init {
        putConfigParam()
    }


    private fun putConfigParam() {
        postRequestParams["f"] = XpackConfig.CHANNEL
    }


    fun fetch() {
        val url = HttpUtils.buildUrl(HttpConstant.USER.ALIPAY_AUTH_INFO, postRequestParams)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("source", "1")
        request.setRetry(false)
        HttpClient.addRequest(request)
    }

}
