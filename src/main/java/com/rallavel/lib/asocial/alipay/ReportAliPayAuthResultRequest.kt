/*
 * Sends the Alipay auth result to the server. setAuthResult must run before report, or the code
 * and token go out as empty strings. The channel is set in the query at construction.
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
 * 上报认证结果
 */
class ReportAliPayAuthResultRequest(private var listener: ModelRequestListener<BaseBean>?) {

    val postRequestParams: HashMap<String, String> by lazy { HashMap<String, String>() }
    private var token = ""
    private var code = ""

    init {
        putConfigParam()
    }

    private fun putConfigParam() {
        postRequestParams["f"] = XpackConfig.CHANNEL
    }

    /**
     * Only stores the values. Nothing is sent until report is called.
     */
    fun setAuthResult(code: String, token: String) {
        this.code = code
        this.token = token
    }

    fun report() {
        val url = HttpUtils.buildUrl(HttpConstant.USER.ALIPAY_AUTH_RESULT, postRequestParams)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("source", "1")
        request.addSecurityPostParameter("code", code)
        request.addSecurityPostParameter("token", token)
        // With retry off, a failed report reaches the listener once and is not sent again.
        request.setRetry(false)
        HttpClient.addRequest(request)
    }

}
