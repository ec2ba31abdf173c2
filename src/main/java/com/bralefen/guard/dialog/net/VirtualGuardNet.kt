/*
 * Builds and queues the HTTP requests for the guard, invasion, PK and expedition features through
 * HttpClient. Each function creates either a ModelRequest, whose listener is typed by a model
 * class, or a JsonRequest with a JsonRequestListener. It attaches its arguments as POST or GET
 * parameters and passes the request to HttpClient.addRequest. Results arrive only through the
 * listener; some functions also return the HttpTask from addRequest, while others drop it. The
 * object holds no state of its own, so its functions may be called in any order.
 */
package com.bralefen.guard.dialog.net

import android.text.TextUtils
import com.bralefen.XpackConfig
import com.bralefen.guard.dialog.bean.ArenaPrepareInfo
import com.bralefen.guard.dialog.bean.GuardInvadeBean
import com.bralefen.guard.dialog.bean.PKMessage
import com.bralefen.guard.dialog.bean.VirtualGuardInfo
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionEntity
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionInvadeMessage
import com.bralefen.guard.model.OccupiedUserList
import com.bralefen.guard.model.VirtualNoticeBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import java.util.HashMap

object VirtualGuardNet {

    fun requestVirtualGuardInfo(queryUid: String,
                                listener: ModelRequestListener<VirtualGuardInfo>?): HttpTask {

        // Every builder here that adds POST parameters uses the constructor with a leading 1;
        // those adding GET parameters use the form without it.
        val request = ModelRequest(1, HttpConstant.VirtualPK.VIRTUAL_GUARD_INFO, listener)
        request.addPostParameter("queryUid", queryUid)

        return HttpClient.addRequest(request)
    }

    fun requestGuardInvade(type: String,
                           author: String?,
                           modelRequestListener: ModelRequestListener<GuardInvadeBean>): HttpTask {

        val request = ModelRequest(1, HttpConstant.VirtualPK.GUARD_INVADE, modelRequestListener)
        request.addPostParameter("type", type)
        request.addPostParameter("author", author)

        return HttpClient.addRequest(request)
    }

    fun requestOccupiedUsers(author: String?,
                             uid: String?,
                             modelRequestListener: ModelRequestListener<OccupiedUserList>): HttpTask {

        val request = ModelRequest(1, HttpConstant.VirtualPK.OCCUPIED_USERS, modelRequestListener)
        // author and uid are passed through even when null; OccupiedUseCase only calls this after
        // checking that both are non-empty.
        request.addPostParameter("author", author)
        request.addPostParameter("uid", uid)

        return HttpClient.addRequest(request)
    }

    fun submitGuardInvade(receiver: String?,
                          giftId: String?,
                          payType: Int,
                          feedId: String?,
                          guardAuthor: String?,
                          invadeType: Int,
                          requestListener: JsonRequestListener): HttpTask? {

        // With no receiver nothing is queued and null is returned, so the listener is never
        // called; callers must handle the null task themselves.
        if (receiver.isNullOrEmpty()) {
            return null
        }

        val params: HashMap<String, String> = HashMap();
        // The channel goes into the URL query string, while every other field of this call goes
        // into the POST body.
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.appendQueryParams(HttpConstant.VirtualPK.SUBMIT_GUARD_INVADE, params)

        val request = JsonRequest(1, url, requestListener)
        // dcsn is the user id, the receiver and the current millisecond time joined as text, e.g.
        // user "u1", receiver "r9" at 5000 gives "u1r95000"; it differs between calls unless both
        // happen in the same millisecond with the same ids.
        request.addPostParameter("dcsn", UserUtilsLite.getUserId() + receiver + System.currentTimeMillis())
        // giftId and guardAuthor are left out when null or empty, unlike feedId, which is always
        // added.
        if (!TextUtils.isEmpty(giftId)) {
            request.addPostParameter("giftId", giftId)
        }
        request.addPostParameter("feedId", feedId)
        request.addPostParameter("receiver", receiver)
        request.addPostParameter("payType", payType.toString())
        request.addPostParameter("invadeType", invadeType.toString())
        if (!TextUtils.isEmpty(guardAuthor)) {
            request.addPostParameter("guardAuthor", guardAuthor)
        }
        // Only this submission turns retries off; every other request keeps HttpClient's default.
        request.setRetry(false)

        return HttpClient.addRequest(request)
    }

    fun requestPkList(jsonRequestListener: JsonRequestListener) {
        val request = JsonRequest(1, HttpConstant.VirtualPK.PK_LIST, jsonRequestListener)
        // The task is discarded, so callers of this and the other Unit-returning builders cannot
        // reach the queued request.
        HttpClient.addRequest(request)
    }

    fun requestVirtualNotice(jsonRequestListener: ModelRequestListener<VirtualNoticeBean>): HttpTask {
        val request = ModelRequest(HttpConstant.VirtualPK.VIRTUAL_NOTICE, jsonRequestListener)
        return HttpClient.addRequest(request)
    }

    fun submitRevenge(defendId: String,
                      revenge: Boolean,
                      fightId: String?,
                      month: String?,
                      amount: Long,
                      jsonRequestListener: JsonRequestListener) {

        val request = JsonRequest(HttpConstant.VirtualPK.REVENGE, jsonRequestListener)
        request.addGetParameter("defendId", defendId)

        // fightId and month are skipped only when null; an empty string is still sent, unlike the
        // isEmpty checks in submitGuardInvade.
        fightId?.let {
            request.addGetParameter("fightId", it)
        }

        month?.let {
            request.addGetParameter("month", it)
        }

        // Booleans and numbers are sent in their toString form, e.g. revenge true as "true" and
        // amount 1500 as "1500".
        request.addGetParameter("revenge", revenge.toString())
        request.addGetParameter("dcsn", UserUtilsLite.getUserId() + defendId + System.currentTimeMillis())
        request.addGetParameter("amount", amount.toString())

        HttpClient.addRequest(request)
    }

    fun submitPayment(payId: String, amount: Int, author: String, payType: Int, randomType: Int, jsonRequestListener: JsonRequestListener) {
        val request = JsonRequest(HttpConstant.VirtualPK.PAYMENT, jsonRequestListener)

        // Same dcsn scheme as submitGuardInvade, but keyed on author rather than receiver.
        request.addGetParameter("dcsn", UserUtilsLite.getUserId() + author + System.currentTimeMillis())
        request.addGetParameter("payId", payId)
        request.addGetParameter("amount", amount.toString())
        request.addGetParameter("author", author)
        request.addGetParameter("payType", payType.toString())
        request.addGetParameter("randomType", randomType.toString())

        HttpClient.addRequest(request)
    }

    fun requestAuthorPk(author: String, jsonRequestListener: JsonRequestListener) {
        val request = JsonRequest(HttpConstant.VirtualPK.AUTHOR_PK, jsonRequestListener)
        request.addGetParameter("author", author)
        HttpClient.addRequest(request)
    }

    fun requestRandomExpedition(uid: String, author: String, jsonRequestListener: ModelRequestListener<RandomExpeditionEntity>): HttpTask {
        // uid and author are non-null here and always attached; neither is checked for emptiness.
        val request = ModelRequest(HttpConstant.VirtualPK.RANDOM_EXPEDITION, jsonRequestListener)
        request.addGetParameter("uid", uid)
        request.addGetParameter("author", author)

        return HttpClient.addRequest(request)
    }

    fun requestRandomExpeditionInvade(author: String, jsonRequestListener: ModelRequestListener<RandomExpeditionInvadeMessage>): HttpTask {
        val request = ModelRequest(HttpConstant.VirtualPK.RANDOM_EXPEDITION_INVADE, jsonRequestListener)
        request.addGetParameter("author", author)
        return HttpClient.addRequest(request)
    }

    fun requestPkHistory(jsonRequestListener: JsonRequestListener) {
        val request = JsonRequest(1, HttpConstant.VirtualPK.PK_HISTORY, jsonRequestListener)
        HttpClient.addRequest(request)
    }

    fun requestPkSettings(jsonRequestListener: JsonRequestListener) {
        val request = JsonRequest(HttpConstant.VirtualPK.PK_SETTINGS, jsonRequestListener)
        HttpClient.addRequest(request)
    }

    fun requestArenaPrepare(defendId: String,
                            revenge: Boolean,
                            modelRequestListener: ModelRequestListener<ArenaPrepareInfo>) {

        val request = ModelRequest(HttpConstant.VirtualPK.ARENA_PREPARE, modelRequestListener)
        request.addGetParameter("defendId", defendId)
        request.addGetParameter("revenge", revenge.toString())

        HttpClient.addRequest(request)
    }

    fun requestPkMessage(authorId: String, modelRequestListener: ModelRequestListener<PKMessage>): HttpTask {
        val request = ModelRequest(1, HttpConstant.VirtualPK.PK_MESSAGE, modelRequestListener)
        // The argument is authorId but it is sent under the key "author", as in the other
        // author-based calls.
        request.addPostParameter("author", authorId)

        return HttpClient.addRequest(request)
    }
}
