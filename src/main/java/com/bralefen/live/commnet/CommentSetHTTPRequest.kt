/*
 * Wraps three HTTP calls about a live room's chat authority: a GET that yields an on/off flag, a
 * POST that saves a ChatAuthorityBean, and a GET that fetches that bean. Each method builds a
 * ModelRequestListener and hands a ModelRequest to HttpClient.send. The listener's onFailure and
 * onResponse forward to the caller's CommentRequestCallBack, and onAsyncResponse is ignored.
 * Results arrive only through that callback, and a blank id makes a getter return before any
 * request is sent.
 */
package com.bralefen.live.commnet

import com.engine.utils.JSONUtils
import com.bralefen.live.commnet.bean.ChatAuthorityBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean
import kotlin.text.isBlank
import kotlin.text.isNullOrBlank

class CommentSetHTTPRequest {
    /**
     * Result channel handed to the getters in place of the network listener; when an id is blank,
     * neither method is ever called.
     */
    abstract class CommentRequestCallBack<T> {
        abstract fun onSuccess(result: T)
        abstract fun onFailure()
    }

    fun getChatAuthorityFunc(authorUid: String?, liveId: String?, back: CommentRequestCallBack<Boolean>?) {
        // On null or blank ids no request is made and back gets no call, so a caller must not rely
        // on a callback arriving.
        if (authorUid.isNullOrBlank() || liveId.isNullOrBlank()) {
            return
        }
        val callBack = object : ModelRequestListener<CommentSetBean> {
            override fun onAsyncResponse(bean: CommentSetBean?) {
            }

            override fun onFailure(error: HttpError?, code: Int, message: String?, result: CommentSetBean?) {
                back?.onFailure()
            }

            override fun onResponse(result: CommentSetBean?) {
                // A null body or a null play field is reported as success with false, not as
                // failure.
                back?.onSuccess(result?.play ?: false)
            }
        }
        val param: MutableMap<String, String> = HashMap()
        // The isNullOrBlank contract smart-casts both ids to non-null String here, so they fit the
        // map's value type.
        param["userid"] = authorUid
        param["rid"] = liveId
        val url: String = HttpUtils.buildUrl(HttpConstant.CommentSet.GET_CHAT_AUTHORITY_FUNC, param)
        // 0: GET
        HttpClient.send(ModelRequest(0, url, callBack))
    }

    /**
     * Sends the bean with no blank check and no result callback; the listener below discards every
     * outcome.
     */
    fun addChatAuthority(authorUid: String?, liveId: String?, bean: ChatAuthorityBean) {
        // The caller's bean is changed in place, so its response fields are cleared before it is
        // serialized into the data parameter.
        bean.data = ""
        bean.md5 = ""
        bean.errmsg = ""
        bean.errno = 0
        bean.consume = 0
        var jsonObject: String? = null
        // If toJson throws, the trace is printed, jsonObject stays null and the request is still
        // sent with that null data.
        try {
            jsonObject = JSONUtils.toJson(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val callBack = object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean) {
            }

            override fun onFailure(error: HttpError, code: Int, message: String, result: BaseBean?) {
            }

            override fun onResponse(result: BaseBean) {
            }
        }
        // 1: POST
        val request: HttpRequest<*> = ModelRequest(1, HttpConstant.CommentSet.ADD_CHAT_AUTHORITY, callBack)
        request.addPostParameter("rid", liveId)
        request.addPostParameter("userid", authorUid)
        request.addPostParameter("data", jsonObject)
        HttpClient.send(request)
    }

    /**
     * Unlike getChatAuthorityFunc, the ids are non-null here, so only blankness is checked.
     */
    fun getChatAuthority(authorUid: String, liveId: String, back: CommentRequestCallBack<ChatAuthorityBean>?) {
        if (authorUid.isBlank() || liveId.isBlank()) {
            return
        }
        val callBack = object : ModelRequestListener<ChatAuthorityBean> {
            override fun onAsyncResponse(bean: ChatAuthorityBean?) {

            }

            override fun onFailure(error: HttpError?, code: Int, message: String?, result: ChatAuthorityBean?) {
                back?.onFailure()
            }

            override fun onResponse(result: ChatAuthorityBean?) {
                // Here a null body counts as failure, so onSuccess always receives a bean.
                if (result == null) {
                    back?.onFailure()
                } else {
                    back?.onSuccess(result)
                }
            }
        }
        val param: MutableMap<String, String> = HashMap()
        param["userid"] = authorUid
        param["rid"] = liveId
        val url: String = HttpUtils.buildUrl(HttpConstant.CommentSet.GET_CHAT_AUTHORITY, param)
        // 0: GET
        HttpClient.send(ModelRequest(0, url, callBack))
    }
}
