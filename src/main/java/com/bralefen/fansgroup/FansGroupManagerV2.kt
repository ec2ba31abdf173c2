package com.bralefen.fansgroup

import com.bralefen.XpackConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.utils.JumpUtils

/**
 * The fans-group requests: members, joining or renewing, the daily sign-in and the groups the
 * user has joined. Each answer goes to the listener the caller hands in.
 */
class FansGroupManagerV2 private constructor() {

    companion object {
        /** Members asked for a page. */
        const val MEMBER_PAGE_SIZE = 20

        private val instance = FansGroupManagerV2()

        @JvmStatic
        fun getInstance(): FansGroupManagerV2 = instance

        private fun url(host: String, path: String) = "${HttpConstant.SCHEME}$host$path?f=${XpackConfig.channel}"
    }

    /** A page of an anchor's fans-group members from offset start. */
    fun getMemberList(anchorUid: String, clubId: String, start: Int, listener: JsonRequestListener) {
        val request = JsonRequest(HttpRequest.GET, url(HttpConstant.CLUB_HOST, "/Club/getMemberList"), listener)
        request.addGetParameter("anchor_uid", anchorUid)
        request.addGetParameter("club_id", clubId)
        request.addGetParameter("offset", start)
        request.addGetParameter("limit", MEMBER_PAGE_SIZE)
        HttpClient.addRequest(request)
    }

    /** Joins the anchor's group, or renews the membership, for day days; the coins are paid. */
    fun joinClub(anchorUid: String?, clubId: String?, day: Int, listener: ModelRequestListener<JoinClubBean>) {
        val request = SecurityPostModelRequest(url(HttpConstant.PAYMENT_HOST, "/Club/joinClub"), listener)
        request.addSecurityPostParameter("anchor_uid", anchorUid ?: "")
        request.addSecurityPostParameter("club_id", clubId ?: "")
        request.addSecurityPostParameter("day", day)
        HttpClient.addRequest(request)
    }

    /** Today's sign-in in the anchor's group. */
    fun requestClubSign(anchorUid: String?, clubId: String?, listener: JsonRequestListener) {
        val request = SecurityPostJsonRequest(url(HttpConstant.PAYMENT_HOST, "/ClubSign/sign"), listener)
        request.addSecurityPostParameter("anchor_uid", anchorUid ?: "")
        request.addSecurityPostParameter("club_id", clubId ?: "")
        HttpClient.addRequest(request)
    }

    /** Whether the user signed in today, and the intimacy a sign-in gives. */
    fun requestClubSignInfo(anchorUid: String?, clubId: String?, listener: JsonRequestListener) {
        val request = JsonRequest(HttpRequest.GET, url(HttpConstant.PAYMENT_HOST, "/ClubSign/getSignInfo"), listener)
        request.addGetParameter("anchor_uid", anchorUid ?: "")
        request.addGetParameter("club_id", clubId ?: "")
        HttpClient.addRequest(request)
    }

    /** A page of the groups the user has joined. */
    fun getMyJoinedClubList(start: Int, length: Int, listener: ModelRequestListener<MyJoinedClubListData>) {
        val request = ModelRequest(HttpRequest.GET, url(HttpConstant.CLUB_HOST, "/Club/getMyJoinedClubList"), listener)
        request.addGetParameter("start", start)
        request.addGetParameter("length", length)
        HttpClient.addRequest(request)
    }

    /** Renames the anchor's fans group and sets its notice (the anchor or the colonel). */
    fun modifyClub(anchorUid: String?, clubId: String?, clubName: String, clubNotice: String, listener: JsonRequestListener) {
        val request = SecurityPostJsonRequest(url(HttpConstant.CLUB_HOST, "/Club/modifyClub"), listener)
        request.addSecurityPostParameter("anchor_uid", anchorUid ?: "")
        request.addSecurityPostParameter("club_id", clubId ?: "")
        request.addSecurityPostParameter("club_name", clubName)
        request.addSecurityPostParameter("club_notice", clubNotice)
        HttpClient.addRequest(request)
    }

    /** Opens the ranking page of the anchor's fans group. */
    fun showRank(anchorUid: String?) {
        JumpUtils.H5Inner.create("${HttpConstant.SCHEME}${HttpConstant.WEB_HOST}/web/fansgroup/rank.html?anchor_uid=${anchorUid ?: ""}")
            .start(AppEnvLite.getContext())
    }
}
