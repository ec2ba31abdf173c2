package com.bralefen.bossclub

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.bean.AuchorBean
import com.bralefen.bossclub.bean.BossClubIsMemberResultBean
import com.bralefen.bossclub.main.entity.page.BossClubProomUser
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishResultBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.fansgroup.InjectHelper as FansGroupInjectHelper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.env.AppEnvLite

/**
 * The boss club of the party room on screen: the room and anchor it belongs to, the live and PK on
 * now, who sits on the seats (through the room, its callback), whether the viewer is a member and
 * the club's light is on, told to every registered state listener. The room binds it when it
 * opens and releases it when it closes; the boss club pages reach it through IBossClubHelper.
 */
class BossClubManager private constructor() {
    private var anchorId: String? = null
    private var roomId: String? = null
    private var liveId: String? = null
    private var callback: BossClubManagerCallback? = null
    private val stateListeners = ArrayList<IsClubAuchorState>()

    /** The room has a boss club (its page answered for it). */
    private var club = false
    private var lightOn = false
    private var member = false

    fun setCallback(callback: BossClubManagerCallback?) {
        this.callback = callback
    }

    fun addStateListener(listener: IsClubAuchorState?) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener)
        }
    }

    fun removeStateListener(listener: IsClubAuchorState?) {
        stateListeners.remove(listener)
    }

    /** The room opened: its anchor and its id. The state of a room shown before is dropped. */
    fun bindRoom(anchorId: String?, roomId: String?) {
        if (this.roomId != roomId) {
            club = false
            lightOn = false
            member = false
        }
        this.anchorId = anchorId
        this.roomId = roomId
    }

    /** Asks whether the viewer is a member of the room's club for the live on now, and tells the listeners. */
    fun refresh(liveId: String?, roomId: String?) {
        this.liveId = liveId
        if (!roomId.isNullOrEmpty()) {
            this.roomId = roomId
        }
        val request = ModelRequest(
            HttpConstant.SCHEME + HttpConstant.BOSS_CLUB_HOST + "/BossClub/Member/isMember",
            object : ModelRequestListener<BossClubIsMemberResultBean> {
                override fun onResponse(bean: BossClubIsMemberResultBean?) {
                    bean ?: return
                    club = true
                    member = bean.isMember == true
                    lightOn = bean.isLightOn()
                    notifyState()
                    callback?.onMemberStateLoaded(bean)
                }

                override fun onAsyncResponse(bean: BossClubIsMemberResultBean?) {
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BossClubIsMemberResultBean?) {
                }
            })
        request.addGetParameter("roomId", this.roomId ?: "")
        request.addGetParameter("liveId", liveId ?: "")
        HttpClient.addRequest(request)
    }

    /** A status-change message about the viewer: the club's light went on or off (BossClubIsMemberResultBean's STATUS_). */
    fun onStatusChanged(status: Int) {
        club = true
        member = true
        lightOn = status == BossClubIsMemberResultBean.STATUS_LIGHT_ON
        notifyState()
    }

    private fun notifyState() {
        ArrayList(stateListeners).forEach { it.onClubStateChanged(club, lightOn, member) }
    }

    fun isClub(): Boolean = club

    fun isMember(): Boolean = member

    fun isLightOn(): Boolean = lightOn

    fun getAnchorId(): String? = anchorId

    /** The room's anchor, whom the club's pages are about. */
    fun getAnchorUid(): String? = anchorId

    fun getRoomId(): String? = roomId

    fun getLiveId(): String? = liveId

    fun getPkId(): Long = callback?.getPkId() ?: -1L

    fun getProomUsers(): List<BossClubProomUser?>? = callback?.getProomUsers()

    fun getAnchors(): List<AuchorBean?>? = callback?.getAnchors()

    fun showGiftPanel() {
        callback?.showGiftPanel()
    }

    fun giveWishGift(bean: BossClubAnchorWishBean): Boolean = callback?.giveWishGift(bean) ?: false

    fun onWaitActivationClick() {
        callback?.onWaitActivationClick()
    }

    /** The room's boss club entry was tapped. */
    fun onEntryClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ChatRoomPage_BossGroup")
    }

    /** The room closed: nothing of it is kept. */
    fun release() {
        callback = null
        stateListeners.clear()
        anchorId = null
        roomId = null
        liveId = null
        club = false
        lightOn = false
        member = false
    }

    companion object {
        private val manager by lazy { BossClubManager() }

        /** The one manager; the room shown binds it to itself. */
        @JvmStatic
        fun getInstance(): BossClubManager = manager

        /** The action of an app link (bralefen://bralefen.com/goto/<action>). */
        private fun linkAction(url: String?): String? {
            if (url.isNullOrEmpty()) return null
            val segments = Uri.parse(url).pathSegments
            return if (segments.size >= 2) segments[1] else null
        }

        /** A chat-room link that opens the room's boss club group chat. */
        @JvmStatic
        fun isOpenBossGroupUrl(url: String?): Boolean = linkAction(url).equals("openBossGroup", true)

        /** A chat-room link that opens the room's boss club page. */
        @JvmStatic
        fun isBossClubUrl(url: String?): Boolean = linkAction(url).equals("bossClub", true)

        /** The club's group chat gid, as the app opens its group chats (a dialog over the page). */
        @JvmStatic
        fun openGroupChat(context: Context?, gid: Long) {
            context ?: return
            FansGroupInjectHelper.getFansGroupInterface()?.openGroupChat(context, gid)
        }

        /** A member's private chat with the user. */
        @JvmStatic
        fun openChat(user: AuchorBean?) {
            user ?: return
            ARouter.getInstance().build("/activity/imchatactivity")
                .withInt("showType", 0)
                .withString("receiverUid", user.uid)
                .withParcelable("mAuchorBean", user)
                .navigation()
        }

        @JvmStatic
        fun toChatUser(info: BossClubUserInfo?): AuchorBean? {
            info ?: return null
            return AuchorBean().apply {
                uid = info.uid
                nickname = info.nickname
                avatar = info.avatar
            }
        }

        /** A nickname as the club's lists show it: longer than eight characters, its first eight and "...". */
        @JvmStatic
        fun formatNickname(nickname: String?): String {
            nickname ?: return ""
            return if (nickname.length <= 8) nickname else nickname.substring(0, 8) + "..."
        }

        /** The wishes the anchor's club members made in the live. */
        @JvmStatic
        fun getAnchorWishList(anchorId: String?, liveId: String?, listener: ModelRequestListener<BossClubAnchorWishResultBean>) {
            val request = ModelRequest(HttpConstant.SCHEME + HttpConstant.BOSS_CLUB_HOST + "/BossClub/Wish/getAuthorWishList", listener)
            request.addGetParameter("authorId", anchorId ?: "")
            request.addGetParameter("liveId", liveId ?: "")
            HttpClient.addRequest(request)
        }
    }
}
