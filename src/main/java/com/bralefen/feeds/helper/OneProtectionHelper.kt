/*
 * Asks the server whether one-person protection applies to a shared resource, and reports a
 * boolean and a message to the caller. HttpClient sends the request asynchronously with the
 * current user id, a fixed action of share, and the given ids and scene. The answer reaches the
 * caller only through the listener.
 */
package com.bralefen.feeds.helper

import com.bralefen.bean.feed.ProtectionStatusBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite

/**
 * 一人守护 帮助类
 */
object OneProtectionHelper {

    /**
     * 根据参数 判断当前是否需要显示一人守护
     */
    fun getOneProtectionStatus(authorId: String?,relateId: String?,scene: String?,onGetProtectionListener: OnGetProtectionListener) {
        val request = ModelAdapterRequest<ProtectionStatusBean>(HttpConstant.FEED.ONE_PROTECTION_STATUS)
        request.setParser(ProtectionStatusBean.Parse())
        request.addGetParameter("uid", UserUtilsLite.getUserId())
        request.addGetParameter("action", "share")
        // Null arguments are sent as empty strings instead of being left out.
        request.addGetParameter("relateId", relateId ?: "")
        request.addGetParameter("scene", scene ?: "")
        request.addGetParameter("authorId", authorId ?: "") //资源所有者
        request.setListener(object : ModelRequestListener<ProtectionStatusBean> {
            override fun onFailure(e: HttpError, errno: Int, msg: String, bean: ProtectionStatusBean?) {
                // A network failure reports true with an empty message, just like a null bean or
                // any res other than N; only res N gives false with the server's msg.
                onGetProtectionListener.onProtectionResult(true,"")
            }

            override fun onResponse(bean: ProtectionStatusBean?) {
                if (bean == null) {
                    onGetProtectionListener.onProtectionResult(true,"")
                } else if(bean.res == "N") {
                    onGetProtectionListener.onProtectionResult(false,bean.msg)
                } else {
                    onGetProtectionListener.onProtectionResult(true,"")
                }
            }

            override fun onAsyncResponse(p0: ProtectionStatusBean?) {

            }

        })
        HttpClient.addRequest(request)
    }

    fun interface OnGetProtectionListener {
        fun onProtectionResult(status: Boolean,message: String?)
    }
}
