/*
 * Drives the mini profile card shown for a clicked user (clickUid), layered on MiniCard through
 * overrides of its hooks. The overrides adjust the card's views by profile type, public-room flag
 * (isPRoom), mode and room permissions. These hooks are resetViews, bindViews, bindUserInfo,
 * refreshRewardTotal and onProfileBound. Every click arrives in onClick, which starts following,
 * chat, say-hello, area-controller changes or the "more" menu. The menu leads to confirmation
 * dialogs for mute, kick and blacklist, whose OK handlers call the companion helpers and then the
 * HTTP requests. Dialogs are cached in fields, cleared by their dismiss listeners and closed
 * together in onCancel, while silenced and blacked hold the moderation state passed to the menu.
 */
package com.bralefen.dialog.user

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseApplication
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.bean.AuchorBean
import com.bralefen.blacklist.BlackManager
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.imchat.api.OpenAppNotificationApi
import com.bralefen.live.KickUserListManager
import com.bralefen.live.LiveFragment
import com.bralefen.live.areacontroller.AreaControllerBean
import com.bralefen.live.areacontroller.AreaControllerStateBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.main.ImChatDialog
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.tagging.SetMakingsTagsActivity
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.cache.UserPool
import com.bralefen.wallet.MyWalletCache
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

/**
 * The card is its own View.OnClickListener and returns itself from clickListener, so every view
 * wired to that listener reaches onClick. isPRoom switches many methods to public-room behaviour.
 * liveId is sent as rid in the kick, mute, unmute and area-controller requests.
 */
class MiniCardForUser constructor(context: Activity, dialogUserProfileManager: DialogUserProfileManager, liveId: String, requestNetWorkData: Boolean, isPRoom: Boolean) : MiniCard(context, dialogUserProfileManager, liveId, requestNetWorkData, isPRoom), View.OnClickListener {
    /**
     * Built anew on each tap of the more button and closed by dismissMoreDialog, onCancel or the
     * menu callbacks.
     */
    private var moreDialog: DialogSelectMore? = null
    private var muteDialog: CustomDialogNew? = null
    /**
     * True when the clicked user is muted in this room. It is loaded from the profile in
     * refreshRewardTotal and flipped by the mute and unmute responses. showMuteDialog reads it to
     * choose between unmuting at once and asking before muting.
     */
    private var silenced: Boolean = false
    /**
     * Built lazily by showKickDialog and set back to null by its dismiss listener's Trigger, so
     * the next call builds a fresh dialog.
     */
    private var kickDialog: CustomDialogNew? = null
    /**
     * Cached the same way as kickDialog; Trigger resets it to null through setBlacklistDialog.
     */
    private var blacklistDialog: CustomDialogNew? = null
    /**
     * Replaced on each showChatDialog call after any open instance has been dismissed.
     */
    private var chatDialog: ImChatDialog? = null
    private var sayHelloManager: SayHelloDialogManager? = null
    /**
     * Whether clickUid is on the local blacklist. resetViews reloads it from BlackManager and
     * setFollowEnabled writes it. It is passed to the more menu when the menu is bound.
     */
    private var blacked: Boolean = false

    /**
     * Only sends a follow request; there is no unfollow path here. The order of checks is network
     * first, then login, then a loaded userBean.
     */
    private fun toggleFollow() {
        // When offline, shows the network-disabled toast and returns before the login check, so no
        // login screen is opened.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        if (UserUtilsLite.isLogin()) {
            // While userBean is still null the tap does nothing, so a tap before the profile has
            // loaded is ignored.
            userBean?.let {
                UserNetHelper.followUser(clickUid, liveId)
                // When a viewer follows the host, the notification settings prompt is opened in
                // addition to the follow request.
                if (profileManager.profileType == DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST) {
                    OpenAppNotificationApi.getInstance().openNotificationSettings(activity)
                }
                EventAgentWrapper.onEvent(activity, "focuse_event", "from", profileManager.source)
                FinderEventsManager.reportFollowAnchor(clickUid, liveId, "mini卡", "", "", "")
            }
        } else {
            // Not logged in: open the login flow and close the card.
            profileManager.jumpToLogin()
            dismissIfShowing()
        }
    }

    /**
     * Writes room_type and invariable_id only when both roomFrom and roomTag are non-empty. If
     * either is empty, neither key is added and the request keeps only its rid and uid form. Kick,
     * mute and unmute call it; the area-controller requests do not.
     */
    private fun putProomParams(map: MutableMap<String, String>) {
        if (!TextUtils.isEmpty(profileManager.roomFrom) && !TextUtils.isEmpty(profileManager.roomTag)) {
            map["room_type"] = profileManager.roomFrom
            map["invariable_id"] = profileManager.roomTag
        }
    }

    /**
     * Opens an IM chat dialog with the clicked user. It needs a loaded userBean with a non-empty
     * uid and a FragmentActivity host; otherwise nothing happens.
     */
    private fun showChatDialog() {
        val bean = userBean
        if (userBean != null && !TextUtils.isEmpty(bean!!.uid) && activity is FragmentActivity) {
            val chatType: Int
            // Chat type is 2 when the host looks at a user and 1 for every other profile type.
            if (profileManager.profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                chatType = 2
            } else {
                chatType = 1
            }
            // Any earlier chat dialog is closed and dropped, so only one chat dialog is tracked
            // for onCancel.
            if (chatDialog != null && chatDialog!!.isShowing) {
                chatDialog!!.dismiss()
            }
            chatDialog = null
            // Whether the screen is in landscape is passed to ImChatDialog as a boolean.
            val show = if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) true else false
            chatDialog = ImChatDialog(activity as FragmentActivity, 1, userBean, chatType, profileManager.hideFollow, show, 0)
            chatDialog!!.setViewMode(4)
            // In public rooms a living-room listener that always returns false is installed before
            // showing.
            if (isPRoom) {
                chatDialog?.setLivingRoomListener { false }
            }
            chatDialog?.show()
        }
    }

    /**
     * 踢人！！
     */
    private fun kickUser() {
        // Kicks clickUid from room liveId through HttpConstant.Login.KICK. It needs network, login
        // and a non-empty liveId, and each failed check returns early; a failed login check opens
        // the login screen.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        if (TextUtils.isEmpty(liveId)) {
            return
        }
        // The uid is captured before the request is sent, and the callbacks use this copy rather
        // than reading clickUid later.
        val uid = clickUid
        val listener = object : ModelRequestListener<BaseBean>{
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                // Every callback returns at once when the hosting activity is invalid, so no toast
                // or UI work runs after it has gone.
                if (profileManager.isActivityInvalid) {
                    return
                }
                if (!TextUtils.isEmpty(msg)) {
                    LivingLog.logInfo("ywl", msg)
                }
                LivingLog.logInfo("wzt-user", "onFail, errno:$errno, msg:$msg")
                // Error 1613 shows the server message, or R.string.wf when the message is empty.
                // Error 1621 always shows R.string.uv. Any other code shows the server message, or
                // R.string.wf when it is empty.
                if (errno == 1613) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.wf))
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), msg)
                    }
                } else if (errno == 1621) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.uv))
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), if (TextUtils.isEmpty(msg)) StringUtils.getStringRes(R.string.wf) else msg)
                }
            }

            override fun onResponse(result: BaseBean?) {
                if (profileManager.isActivityInvalid) {
                    return
                }
                // On success the uid is recorded in KickUserListManager and the card closes. The
                // manager's kickUserListener, if set, is then told which uid was kicked.
                KickUserListManager.getInstance().addKickUser(uid)
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.wg))
                dismissIfShowing()
                val listener = profileManager.kickUserListener
                listener?.onKickUser(uid)
            }

            override fun onAsyncResponse(result: BaseBean?) {
            }
        }
        // The query carries rid = liveId and uid = the kicked user, plus the public-room keys when
        // both are present.
        val map = mutableMapOf<String, String>()
        map["rid"] = liveId
        map["uid"] = uid
        putProomParams(map)
        val url = HttpUtils.buildUrl(HttpConstant.Login.KICK, map)
        HttpClient.execute(ModelRequest<BaseBean>(0, url ,listener))
    }

    /**
     * Shows the cached confirmation dialog. OK runs kickUser through confirmKick, cancel does
     * nothing, and Trigger nulls kickDialog.
     */
    private fun showKickDialog() {
        if (kickDialog == null) {
            kickDialog = CustomDialogNew(activity)
            kickDialog?.setContent(StringUtils.getStringRes(R.string.wh))
            kickDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(params: Any?) {
                    setKickDialog(this@MiniCardForUser, null)
                }

                override fun onCLickOk() {
                    confirmKick(this@MiniCardForUser)
                }

                override fun onClickCancel() {
                }
            })
        }
        kickDialog?.show()
    }

    /**
     * Detaches extraButtonView from achievementContainer when the view exists; onCardDismissed
     * calls it.
     */
    private fun removeCardView() {
        val view = extraButtonView
        view?.let {
            achievementContainer?.removeView(it)
        }
    }

    /**
     * 任命/取消场控
     */
    private fun toggleAreaController() {
        // Appoints or revokes the clicked user as area controller, chosen by
        // profileBean.isMiniUserAreaController. It needs network, login, a non-empty clickUid and
        // a loaded profileBean, and returns silently if the last two are missing.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        if (TextUtils.isEmpty(clickUid)) {
            return
        }
        if (profileBean == null) {
            return
        }

        val uid = clickUid
        // A user who is already an area controller is revoked through AreaController.REVOKE; the
        // else branch appoints through AreaController.APPOINT.
        if (profileBean!!.isMiniUserAreaController) {
            val listener = object : ModelRequestListener<BaseBean>{

                override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    // If the card now shows a different user than when the request started, the
                    // result is dropped, so one user's outcome never changes another user's card.
                    if (!TextUtils.equals(clickUid, uid)) {
                        return
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.v1))
                }

                override fun onResponse(result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    if (!TextUtils.equals(clickUid, uid)) {
                        return
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.v5))

                    // On revoke success the card's controller state is cleared and an
                    // AreaControllerStateBean with type 2 is posted on the event bus. The appoint
                    // branch posts type 1.
                    updateAreaController(false)
                    val e = AreaControllerStateBean()
                    e.type = 2
                    EventBusManager.getInstance().bus.post(e)

                }

                override fun onAsyncResponse(result: BaseBean?) {
                }
            }

            val map = mutableMapOf<String, String>()
            map["uid"] = uid
            map["rid"] = liveId
            val url = HttpUtils.buildUrl(HttpConstant.AreaController.REVOKE, map)
            HttpClient.execute(ModelRequest<BaseBean>(0, url, listener))
        } else {
            val listener = object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    if (!TextUtils.equals(clickUid, uid)) {
                        return
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        LivingLog.logInfo("ywl", msg)
                    }
                    // Error 1630 shows the server message, or R.string.xy when it is empty. Every
                    // other code shows R.string.xm whatever the message.
                    if (errno == 1630) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.xy))
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), msg)
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.xm))
                    }
                }

                override fun onResponse(result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    if (!TextUtils.equals(clickUid, uid)) {
                        return
                    }
                    // A null body is handled as a failure with errno -1 and an empty message. -1
                    // is not 1630, so this ends in the generic R.string.xm toast.
                    if (result == null) {
                        onFailure(null, -1, "", null)
                        return
                    }
                    LivingLog.logObject("ywl", result)
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.xl))
                    AreaControllerBean().type = 0
                    // The card's controller state and hint are updated before the event bus post.
                    updateAreaController(true)
                    showHint()
                    val e = AreaControllerStateBean()
                    e.type = 1
                    EventBusManager.getInstance().bus.post(e)
                }

                override fun onAsyncResponse(result: BaseBean?) {
                }
            }

            // The query reads clickUid directly; it equals the captured uid, since both are read
            // within the same call.
            val map = mutableMapOf<String, String>()
            map["uid"] = clickUid
            map["rid"] = liveId
            val url = HttpUtils.buildUrl(HttpConstant.AreaController.APPOINT, map)
            HttpClient.execute(ModelRequest<BaseBean>(0, url, listener))

        }
    }

    /**
     * Asks before blocking clickUid. OK calls BlackManager.block, and Trigger clears the cached
     * dialog. It returns early when the activity is invalid or the network is down.
     */
    private fun showBlacklistDialog() {
        if (profileManager.isActivityInvalid) {
            return
        }
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }

        if (blacklistDialog == null) {
            blacklistDialog = CustomDialogNew(activity)
            blacklistDialog?.setTitle(StringUtils.getStringRes(R.string.x5))
            blacklistDialog?.setMessage(StringUtils.getStringRes(com.qihoo.qchatkit.R.string.dialog_in_black_list))
            blacklistDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(params: Any?) {
                    setBlacklistDialog(this@MiniCardForUser, null)
                }

                override fun onCLickOk() {
                    BlackManager.getInstance().block(clickUid)
                }

                override fun onClickCancel() {

                }
            })
        }
        blacklistDialog?.show()
    }

    /**
     * 一键say hi
     */
    private fun sendSayHello() {
        // Needs an activity and a loaded userBean. An empty uid shows a tip toast and stops.
        if ((activity != null) && (userBean != null)) {
            if (TextUtils.isEmpty(userBean?.uid)) {
                ToastUtils.showToastTip(activity, "uid为空")
                return
            }
            val uid = userBean!!.uid
            // Public rooms use the two-argument manager. Regular rooms pass false and a fixed
            // notice string.
            if (isPRoom) {
                sayHelloManager = SayHelloDialogManager(activity, uid)
            } else
                sayHelloManager = SayHelloDialogManager(activity, uid, false,
                        "直播间内不可发语音哦")
            // The dismiss listener forwards to onSayHelloDismissed, which clears the disturb flag
            // that is set a few lines below.
            sayHelloManager?.showWithDismissListener(DialogInterface.OnDismissListener { onSayHelloDismissed(it) })

            EventAgentWrapper.onEvent(AppEnvLite.appContext, "hello_minipersonal_send")
            // Disturb flag 15 stays set while the say-hello dialog is open; onSayHelloDismissed is
            // the only place here that clears it.
            DialogDisturbWatcher.instance.setDisturb(15, true)
        }
    }

    /**
     * Clears disturb flag 15, which sendSayHello set.
     */
    private fun onSayHelloDismissed(di: DialogInterface) {
        DialogDisturbWatcher.instance.setDisturb(15, false)
    }

    /**
     * 禁言/取消禁言
     */
    private fun showMuteDialog() {
        // Entry from the more menu. If the profile has loaded and the user is already silenced, it
        // unmutes at once without asking; otherwise it shows a confirmation and mutes on OK.
        if (profileManager.isActivityInvalid) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        //取消禁言
        if (profileBean != null && silenced) {
            requestUnmuteUser()
            return
        }

        //禁言
        if (muteDialog == null) {
            // Cached like the kick dialog: OK calls requestMuteUser through muteUserConfirmed, and
            // Trigger resets muteDialog to null.
            muteDialog = CustomDialogNew(activity)
            muteDialog?.setContent(StringUtils.getStringRes(R.string.vl))
            muteDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(params: Any?) {
                    setMuteDialog(this@MiniCardForUser, null)
                }

                override fun onCLickOk() {
                    muteUserConfirmed(this@MiniCardForUser)
                }

                override fun onClickCancel() {
                }
            })
        }
        muteDialog?.show()
    }

    /**
     * 禁言
     */
    private fun requestMuteUser() {
        // Mutes clickUid in room liveId through Login.MUTE. When liveId is empty, no request is
        // sent and no feedback is shown.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        if (!TextUtils.isEmpty(liveId)) {
            val listener = object :ModelRequestListener<BaseBean>{
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        LivingLog.logInfo("ywl", msg)
                    }
                    // Every failure shows the server message, or R.string.wx when the message is
                    // empty.
                    if (errno == 1613) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.wx))
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), msg)
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), if (TextUtils.isEmpty(msg)) StringUtils.getStringRes(R.string.wx) else msg)
                    }
                }

                override fun onResponse(result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.wy))
                    // Success sets silenced, so the next showMuteDialog call takes the unmute path
                    // and the more menu is bound with silenced = true.
                    setSilenced(this@MiniCardForUser, true)
                }

                override fun onAsyncResponse(result: BaseBean?) {
                }
            }

            val map = mutableMapOf<String, String>()
            map["rid"] = liveId
            map["uid"] = clickUid
            putProomParams(map)
            val url = HttpUtils.buildUrl(HttpConstant.Login.MUTE, map)
            HttpClient.execute(ModelRequest<BaseBean>(0, url, listener))
        }
    }

    /**
     * 取消禁言
     */
    private fun requestUnmuteUser() {
        // Unmutes clickUid through Login.UNMUTE. Unlike mute, it also sends the logged-in user's
        // id as userid; with an empty liveId nothing is sent.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled))
            return
        }
        if (!UserUtilsLite.isLogin()) {
            profileManager.jumpToLogin()
            return
        }
        if (!TextUtils.isEmpty(liveId)) {
            val listener = object : ModelRequestListener<BaseBean>{
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        LivingLog.logInfo("ywl", msg)
                    }
                    // Only error 1613 with a non-empty message shows the server text; every other
                    // failure shows R.string.v6.
                    if (errno == 1613) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.v6))
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), msg)
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.v6))
                    }
                }

                override fun onResponse(result: BaseBean?) {
                    if (profileManager.isActivityInvalid) {
                        return
                    }
                    // Clearing silenced makes the next showMuteDialog call ask before muting
                    // again.
                    setSilenced(this@MiniCardForUser, false)
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getStringRes(R.string.v7))
                }

                override fun onAsyncResponse(result: BaseBean?) {
                }
            }

            val map = mutableMapOf<String, String>()
            map["rid"] = liveId
            map["uid"] = clickUid
            val userId = UserUtilsLite.getUserId()
            map["userid"] = userId

            putProomParams(map)
            val url = HttpUtils.buildUrl(HttpConstant.Login.UNMUTE, map)
            HttpClient.execute(ModelRequest<BaseBean>(0, url, listener))
        }
    }

    /**
     * Closes the more menu if it is showing, and does nothing when moreDialog is null or hidden.
     * Each menu callback calls it.
     */
    fun dismissMoreDialog() {
        if (moreDialog != null && moreDialog!!.isShowing) {
            moreDialog!!.dismiss()
        }
    }

    /**
     * After the base refresh, uses the loaded profileBean to set the hint icon, the action state,
     * the manager's showMiniCard flag and silenced. Nothing here runs while profileBean is null.
     */
    override fun refreshRewardTotal() {
        super.refreshRewardTotal()
        if (profileBean != null) {
            val isLoginUserAreaController = profileBean!!.isLoginUserAreaController
            val isLoginUserFansVip = profileBean!!.isLoginUserFansVip
            val isMiniUserAreaController = profileBean!!.isMiniUserAreaController
            val isMiniUserFansVip = profileBean!!.isMiniUserFansVip
            // The hint icon shows only when the clicked user is an area controller and the profile
            // type is neither USER_LOOK_AT_HOST nor PROOM_USER_LOOK_AT_HOST.
            if (profileManager.getProfileType() != DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST
                    && profileManager.getProfileType() != DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST) {
                if (isMiniUserAreaController) {
                    hintImage?.visibility = View.VISIBLE
                } else {
                    hintImage?.visibility = View.GONE
                }
            } else {
                hintImage?.visibility = View.GONE
            }
            // When the host views a user, the actions that resetViews disabled are enabled.
            // hintText shows R.string.v4 for a current area controller and R.string.xn otherwise.
            if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                setActionEnabled(true)
                hintText?.text = if (isMiniUserAreaController) StringUtils.getStringRes(R.string.v4) else StringUtils.getStringRes(R.string.xn)
            } else if (profileManager.getProfileType() != DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST
                    && profileManager.getProfileType() != DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST
                    && profileManager.mode != 3) {
                // Example: the viewer is an area controller and the target is not the author, not
                // a controller and not a fans VIP, so the flag is true. If the target were also a
                // controller, the flag would be false. The whole branch is skipped in mode 3 and
                // when looking at a host.
                val showMiniCardFlag = !profileBean!!.isMiniUserAuthor
                        && !isMiniUserAreaController && !isMiniUserFansVip
                        && (isLoginUserAreaController || isLoginUserFansVip)
                LivingLog.logInfo(DialogUserProfileManager.TAG, "isMiniUserAuthor: ${profileBean!!.isMiniUserAuthor},isMiniUserAreaController:$isMiniUserAreaController,isMiniUserFansVip:$isMiniUserFansVip,isLoginUserAreaController:$isLoginUserAreaController,isLoginFansVip:$isLoginUserFansVip")
                profileManager.setShowMiniCard(showMiniCardFlag)
            }
            // silenced is refreshed from the profile only for host view, a viewer who is area
            // controller or fans VIP, or PROOM_USER_LOOK_AT_HOST; otherwise it keeps its earlier
            // value.
            if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER || isLoginUserAreaController
                    || isLoginUserFansVip || profileManager.getProfileType() == DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST) {
                silenced = profileBean!!.isMiniUserSilence
            }
        }

    }

    /**
     * Shows dash placeholders for the gift totals; the xsb total is reset only in public rooms.
     */
    override fun resetGiftStats() {
        sendTotalText?.text = "--"
        receiveTotalText?.text = "--"
        if (isPRoom) {
            xsbTotalText?.text = "--"
        }
    }

    /**
     * Despite the name, this stores the blacklist flag and changes no view.
     */
    override fun setFollowEnabled(isBlacked: Boolean) {
        LivingLog.logInfo("scott", "拉黑 setBlacked: $isBlacked")
        blacked = isBlacked
    }

    /**
     * The flag means the user is already followed. True shows the followed label and icon in
     * #4a4a4a and disables the follow text and bottomLayout. False restores the follow prompt,
     * icon and colour and enables both again.
     */
    override fun setVisitorActionEnabled(enabled: Boolean) {
        if (enabled) {
            profileExtraText?.text = StringUtils.getStringRes(com.qihoo.qchatkit.R.string.dialog_already_focus)
            profileExtraText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb8, 0, 0, 0)
            profileExtraText?.isEnabled = false
            profileExtraText?.setTextColor(Color.parseColor("#4a4a4a"))
            bottomLayout?.isEnabled = false
        } else {
            profileExtraText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.akn, 0, 0, 0)
            profileExtraText?.text = StringUtils.getStringRes(com.qihoo.qchatkit.R.string.dialog_focus)
            profileExtraText?.setTextColor(activity.resources.getColorStateList(R.color.dq))
            profileExtraText?.isEnabled = true
            bottomLayout?.isEnabled = true
        }
    }

    /**
     * After base binding, reflects the follow state and loads the intimacy badge when UserPool
     * returns a URL. It then chooses between gift stats and charm level and fills the id line; all
     * of this is skipped while userBean is null.
     */
    override fun bindUserInfo() {
        super.bindUserInfo()
        if (userBean != null) {
            setVisitorActionEnabled(userBean!!.followed)
            val url = UserPool.getInstanceLazy().getIntimacyLabel(userBean)
            if (!TextUtils.isEmpty(url)) {
                badgeView?.visibility = View.VISIBLE
                badgeView?.let { GlideImageLoader.getInstance().loadImage(url, it) }
            }
            if (isPRoom) {
                // In a public room, users for whom isProomUser(clickUid) is false show gift stats.
                // The others show charm level, hidden when charmlevel is below 1; a null value
                // counts as 0.
                if (!WatchesLiveFloatWindowHelper.isProomUser(clickUid)) {
                    charmLevelLayout?.visibility = View.GONE
                    giftRelativeLayout?.visibility = View.VISIBLE
                } else {
                    giftRelativeLayout?.visibility = View.GONE
                    charmLevelLayout?.visibility = if (userBean?.charmlevel ?: 0 < 1) View.GONE else View.VISIBLE
                }
            } else {
                // In a regular room, host or user viewing someone whose uid differs from
                // profileManager.roomId shows gift stats. Every other case, for example a clicked
                // uid equal to roomId, shows charm level.
                if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER && !TextUtils.equals(profileManager.roomId, clickUid)) {
                    charmLevelLayout?.visibility = View.GONE
                    giftRelativeLayout?.visibility = View.VISIBLE
                } else if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.USER_LOOK_AT_USER && !TextUtils.equals(profileManager.roomId, clickUid)) {
                    charmLevelLayout?.visibility = View.GONE
                    giftRelativeLayout?.visibility = View.VISIBLE
                } else {
                    giftRelativeLayout?.visibility = View.GONE
                    charmLevelLayout?.visibility = View.VISIBLE
                }
            }
            // Without a display_uid, the line shows R.string.w2 followed by the raw clickUid in
            // grey and hides the icon. With one, it shows display_uid in #ff4f6c with the icon.
            if (userBean!!.display_uid.isNullOrEmpty()) {
                signatureText?.text = StringUtils.getStringRes(R.string.w2) + clickUid
                signatureText?.setTextColor(Color.parseColor("#b0b0b0"))
                signatureIcon?.visibility = View.GONE
            } else {
                signatureIcon?.visibility = View.VISIBLE
                signatureText?.text = userBean!!.display_uid
                signatureText?.setTextColor(Color.parseColor("#ff4f6c"))
            }
        }
    }

    /**
     * Returns the manager's isTargetValid. The same flag picks the knight or profile layout in
     * resetViews, and isKnightEnabled returns its inverse.
     */
    override fun isSelfUser()=profileManager.isTargetValid

    /**
     * A null clickUid becomes an empty string, so callers never receive null.
     */
    override fun getTargetUid(): String {
       return clickUid ?: ""
    }

    /**
     * hostName is the displayed uid; proomReportTvClick also sends it as displayUid.
     */
    override fun getDisplayUid(): String? = hostName

    override fun canOpenDetail(): Boolean = true

    /** The achievement page of the card's user (the manager adds the uid). */
    override fun getAchievementWallUrl(): String = H5UrlConstants.ACHIEVEMENT

    override fun getSignature(): String? = userBean?.signature

    /**
     * The extra button is shown only when fakeUid is null or empty.
     */
    override fun shouldShowExtraButton(mUserBean: AuchorBean): Boolean {
        return mUserBean.fakeUid.isNullOrEmpty()
    }

    /**
     * Regular rooms only: the back image replaces the title when the host views a user or the
     * viewer is area controller or fans VIP. Public rooms set these two views in bindViews from
     * room permissions.
     */
    override fun onProfileBound(response: MiniProfileBean) {
        if (!isPRoom) {
            if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER || response.isLoginUserAreaController || response.isLoginUserFansVip) {
                backImage?.visibility = View.VISIBLE
                titleText?.visibility = View.GONE
            } else {
                backImage?.visibility = View.GONE
                titleText?.visibility = View.VISIBLE
            }
        }
    }

    override fun showDialog() {
        super.showDialog()
        if (!isPRoom) {
            // Disturb flag 3 is set only in regular rooms when LiveFragment.getTopEnabled() is
            // true or in a test environment. onCardDismissed clears it for every regular-room card
            // either way.
            if (LiveFragment.getTopEnabled() || AppEnvLite.isTestEnv()) {
                DialogDisturbWatcher.instance.setDisturb(3, true)
            }
        }
    }

    /**
     * Clears the wallet cache, resets disturb flag 3 for regular rooms and removes the extra
     * button view.
     */
    override fun onCardDismissed() {
        MyWalletCache.getInstance().clear()
        if (!isPRoom) {
            DialogDisturbWatcher.instance.setDisturb(3, false)
        }
        removeCardView()
    }

    override fun isOwner(): Boolean = false

    override fun bindViews() {
        super.bindViews()
        if (isPRoom) {
            // The hammer switch preference defaults to 0 when it is absent.
            val linkMicSwitchStatus = PreferenceManagerLite.getInt("public_room_hammer_switch", 0)

            // The back image shows for host view or any kick, super kick, silence, appoint or
            // super silence permission. Link-invite permission counts only when the switch is 1,
            // because && binds tighter than || here.
            if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER || PRoomPermission.hasKick(profileManager.roomPermission)
                    || PRoomPermission.hasSuperKick(profileManager.roomPermission) || PRoomPermission.hasSilence(profileManager.roomPermission)
                    || PRoomPermission.hasAppoint(profileManager.roomPermission) || PRoomPermission.hasSuperSilence(profileManager.roomPermission)
                    || linkMicSwitchStatus == 1 && PRoomPermission.hasLinkInvite(profileManager.roomPermission)) {
                backImage?.visibility = View.VISIBLE
                titleText?.visibility = View.GONE
            } else {
                backImage?.visibility = View.GONE
                titleText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The inverse of isSelfUser: the knight feature is enabled only when the target is not valid.
     */
    override fun isKnightEnabled() = !profileManager.isTargetValid

    override fun joinKnightClub(clubId: String) {
        profileManager.openKnightGroup(clubId)
    }

    /**
     * Puts the card in its pre-data state: layouts by target validity and room kind, placeholders,
     * follow and blacklist state, and the action row by profile type.
     */
    override fun resetViews() {
        super.resetViews()
        // A later check hides the knight layout again when the target is not valid. In that case,
        // for example in a regular room, both knight and profile layouts end up hidden.
        if (profileManager.isTargetValid) {
            knightLayout?.visibility = View.GONE
            profileLayout?.visibility = View.VISIBLE
        } else {
            knightLayout?.visibility = View.VISIBLE
            profileLayout?.visibility = View.GONE
        }

        if (isPRoom) {
            receiverLayout?.visibility = View.GONE
            xsbLayout?.visibility = View.VISIBLE
            // In a public room, the tags-empty text shows for a valid target or a public-room
            // user, and the gift rank shows only if the card also came from the room.
            if (profileManager.isTargetValid || profileManager.isPRoomUser) {
                tagsEmptyText?.visibility = View.VISIBLE
                if (profileManager.fromRoom) {
                    giftRankText?.visibility = View.VISIBLE
                } else {
                    giftRankText?.visibility = View.GONE
                }
            } else {
                tagsEmptyText?.visibility = View.GONE
                giftRankText?.visibility = View.GONE
            }
            if (profileManager.isTargetValid) {
                knightLayout?.visibility = View.GONE
                profileLayout?.visibility = View.VISIBLE
            } else {
                knightLayout?.visibility = View.VISIBLE
                profileLayout?.visibility = View.GONE
            }
        } else {
            xsbLabelText?.visibility = View.GONE
            if (profileManager.isTargetValid) {
                tagsEmptyText?.visibility = View.VISIBLE
                giftRankText?.visibility = View.VISIBLE
            } else {
                tagsEmptyText?.visibility = View.GONE
                giftRankText?.visibility = View.GONE
            }
        }

        // Regular room, non-empty targetUid different from sourceInfo, and not host view: shows
        // the c3d view and hides hintText. If clickableView sits in a LinearLayout, its weight
        // widens to 1.5.
        if (!isPRoom && !TextUtils.isEmpty(profileManager.targetUid)
                && !TextUtils.equals(profileManager.sourceInfo, profileManager.targetUid) && profileManager.getProfileType() != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
            val recharge = layout.findViewById<View>(R.id.c3d)
            if (recharge != null && !isPRoom) {
                recharge.visibility = View.VISIBLE
                hintText?.visibility = View.GONE
            }
            val params = clickableView?.layoutParams
            if (params is LinearLayout.LayoutParams) {
                params.weight = 1.5f
            }
        }
        // The nickname shows hostUid, or an empty string when it is empty.
        nicknameText?.text = if (!TextUtils.isEmpty(hostUid)) hostUid else ""
        if (!profileManager.isTargetValid) {
            knightLayout?.visibility = View.GONE
        }
        followersText?.text = "--"
        setVisitorActionEnabled(false)
        // blacked is reloaded from BlackManager for clickUid on every reset.
        blacked = BlackManager.getInstance().isBlack(clickUid)
        // Mode 3 hides the clickable view and rank layout; refreshRewardTotal also skips the
        // showMiniCard calculation in that mode.
        if (profileManager.mode == 3) {
            clickableView?.visibility = View.GONE
            rankLayout?.visibility = View.GONE
        } else {
            clickableView?.visibility = View.VISIBLE
            rankLayout?.visibility = View.VISIBLE
        }
        // In host view, showMiniCard is true and the actions are shown disabled until
        // refreshRewardTotal enables them. Other views reset showMiniCard to false and hide the
        // actions, and refreshRewardTotal may set the flag again later.
        if (profileManager.getProfileType() == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
            profileManager.setShowMiniCard(true)
            actionLayout?.visibility = View.VISIBLE
            setActionEnabled(false)
        } else {
            profileManager.setShowMiniCard(false)
            actionLayout?.visibility = View.GONE
        }
    }

    /**
     * Single dispatcher for every view wired to clickListener; ids not listed are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btb -> {
                // The card closes before say-hello starts, whether or not the user is logged in.
                if (UserUtilsLite.isLogin()) {
                    dismissIfShowing()
                    sendSayHello()
                } else {
                    profileManager.jumpToLogin()
                    dismissIfShowing()
                }
            }
            R.id.bqe -> toggleAreaController()
            R.id.bre -> toggleFollow()
            R.id.d_x ->
                openGiftWall()
            R.id.e6q -> {

                // The rank link is PROOM_URL in public rooms and the host rank URL elsewhere.
                val url = if (isPRoom) {
                    H5UrlConstants.PROOM_URL
                } else {
                    StringUtils.getHostRankUrl(true)
                }
                openH5Url(url)
            }

            R.id.brh -> {
                // Ignored in host view; otherwise opens rankUser's page, passing null if rankUser
                // is null.
                if (profileManager.profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                    openPersonalPage(rankUser?.uid)
                }
            }
            R.id.bta -> {
                // In a regular room, if the target is non-empty, differs from liveId and a
                // kickUserListener exists outside host view, the target is reported through
                // onKickUserWithReason with a fixed source label. Otherwise the tap becomes
                // click-to-say on hostUid after login.
                if (!isPRoom && !TextUtils.isEmpty(profileManager.targetUid) && !TextUtils.equals(liveId, profileManager.targetUid) && profileManager.kickUserListener != null && profileManager.profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                    EventAgentWrapper.onEvent(v.context, "minicard_living")
                    profileManager.kickUserListener.onKickUserWithReason(profileManager.targetUid, "半屏个人页", "")
                } else {
                    if (UserUtilsLite.isLogin()) {
                        dismissIfShowing()
                        if (profileManager.clickToSayListener != null && !TextUtils.isEmpty(hostUid)) {
                            profileManager.clickToSayListener.onClickToSay(hostUid)
                        }
                    } else {
                        profileManager.jumpToLogin()
                        dismissIfShowing()
                    }
                }
            }
            R.id.el2, R.id.ep1, R.id.epk -> {
                // Each of these three views opens the target's personal page, except in host view.
                if (profileManager.profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                    profileManager.openPersonalPage(getTargetUid())
                }
            }
            R.id.c__ -> {
                SetMakingsTagsActivity.start(activity, clickUid, liveId, "live_minipage_tag")
                EventAgentWrapper.onEvent(activity, "others_minicard_add_tag")
                EventAgentWrapper.onTagButtonClick(activity, "live_minipage_tag")
            }
            com.qihoo.qchatkit.R.id.tv_message -> {
                // Chat needs a valid activity and login; when not logged in, login opens and the
                // card closes.
                if (!profileManager.isActivityInvalid) {
                    if (UserUtilsLite.isLogin()) {
                        showChatDialog()
                    } else {
                        profileManager.jumpToLogin()
                        dismissIfShowing()
                    }
                }
            }
            com.qihoo.qchatkit.R.id.root_layout -> {
                dismissIfShowing()
            }
            R.id.ae6 -> onVirtualHallClick(v)
            // When the card was opened from the follow list, only a toast is shown. Otherwise a
            // fresh DialogSelectMore is built, shown and then bound. Room permissions choose
            // bindProomItems; otherwise bindItems is used with showMiniCard.
            R.id.ccs, R.id.edj ->

                if (profileManager.fromFollow) {
                    ToastUtils.showToastRes(AppEnvLite.getAppContext(), R.string.bu7)
                } else {
                    moreDialog = DialogSelectMore(activity)
                    moreDialog?.setClickListener(object : DialogSelectMore.DialogClickListener {
                        override fun proomInviteTvClick() {

                            // The public-room invite asks for confirmation first; OK sends the
                            // invite with roomTag, liveId and clickUid.
                            var customDialogNew: CustomDialogNew? = CustomDialogNew(activity)
                            customDialogNew!!.setContent(StringUtils.getStringRes(R.string.c6u))
                            customDialogNew!!.setDismissListener(object : CustomDialogNew.DismissListener() {
                                override fun Trigger(params: Any?) {


                                }

                                override fun onCLickOk() {
                                    ProomNetUtils.sendProomInvite(profileManager.roomTag, liveId, clickUid, object : ModelRequestListener<BaseBean> {
                                        override fun onFailure(e: HttpError?, errno: Int, msg: String?, result: BaseBean?) {
                                            ToastUtils.showToast(AppEnvLite.getAppContext(), msg)
                                        }


                                        override fun onResponse(result: BaseBean?) {
                                            // Success toasts the notice field of the JSON data,
                                            // which is empty when absent, and a parse error is
                                            // logged. The more menu closes in both cases, but only
                                            // when data is non-null.
                                            if (result != null && result.data != null) {
                                                try {
                                                    var data = JSONObject(result.data).optString("notice", "")
                                                    ToastUtils.showToast(AppEnvLite.getAppContext(), data)

                                                } catch (e: Exception) {
                                                    LivingLog.logError(DialogUserProfileManager.TAG, e.localizedMessage)
                                                } finally {

                                                    dismissMoreDialog()
                                                }
                                            }
                                        }

                                        override fun onAsyncResponse(result: BaseBean?) {
                                        }
                                    })

                                }

                                override fun onClickCancel() {
                                    // Cancel closes the confirmation and the more menu together.
                                    customDialogNew!!.dismiss()
                                    dismissMoreDialog()
                                }
                            })
                            customDialogNew!!.show()
                        }

                        override fun blackTvClick() {
                            // An already blocked user is unblocked at once; otherwise the
                            // confirmation dialog is shown. The menu closes afterwards either way.
                            if (UserUtilsLite.isLogin()) {
                                if (BlackManager.getInstance().isBlack(clickUid)) {
                                    BlackManager.getInstance().unblock(clickUid)
                                } else {
                                    blacklistUser(this@MiniCardForUser)
                                }
                            } else {
                                profileManager.jumpToLogin()
                                dismissIfShowing()
                            }
                            dismissMoreDialog()
                        }

                        override fun silenceTvClick() {
                            // Goes through showMuteDialog, so an already silenced user is unmuted
                            // directly. The comments-block event is recorded in both cases.
                            muteUserFromMenu(this@MiniCardForUser)
                            EventAgentWrapper.onRecordCommentsBlock(activity, liveId, UserUtilsLite.getUserId(), clickUid)
                            dismissMoreDialog()
                        }

                        override fun reportTvClick() {
                            if (UserUtilsLite.isLogin()) {
                                profileManager.reportAuthor()
                            } else {
                                profileManager.jumpToLogin()
                                dismissIfShowing()
                            }
                            dismissMoreDialog()
                        }

                        override fun kickTvClick() {
                            showKickDialogFromMenu(this@MiniCardForUser)
                            dismissMoreDialog()
                        }

                        override fun proomReportTvClick() {
                            // The report page URL carries roomTag, clickUid and hostName as query
                            // parameters. It opens in-app without a title or a login requirement,
                            // and the card closes.
                            val url = H5UrlConstants.REPORT_USER_URL + "?roomId=" + profileManager.roomTag + "&uid=$clickUid&displayUid=$hostName"
                            val uri = JumpUtils.H5Inner.create(url)
                            uri.setLiveId(liveId)
                            uri.setNeedTitle(false)
                            uri.setNeedLogin(false)
                            uri.start()
                            dismissIfShowing()
                        }
                    }
                    )
                    moreDialog?.let {
                        it.show()
                    }
                    // A missing userBean counts as not following and not noticed.
                    val isFollowing = userBean?.followed ?: false
                    val isNoticed = userBean?.notice ?: false
                    if (profileManager.hasRoomPermission) {
                        moreDialog?.bindProomItems(blacked, silenced, isFollowing, isNoticed, profileManager.roomPermission)
                    } else {
                        moreDialog?.bindItems(profileManager.showMiniCard, blacked, silenced, isFollowing, isNoticed)
                    }
                }
        }
    }

    /**
     * Returns this card, so the base class wires its views to onClick above.
     */
    override val clickListener: View.OnClickListener
        get() = this

    /**
     * Closes every dialog this card may have opened; a null field is skipped by the safe call.
     */
    override fun onCancel() {
        blacklistDialog?.dismiss()
        muteDialog?.dismiss()
        kickDialog?.dismiss()
        chatDialog?.dismiss()
        moreDialog?.dismiss()
        sayHelloManager?.dismiss()
    }

    /**
     * Helpers that the anonymous listeners call with the card instance to reach its private fields
     * and methods.
     */
    companion object {
        fun setMuteDialog(outerInstance: MiniCardForUser, muteDialog: CustomDialogNew?) {
            outerInstance.muteDialog = muteDialog
        }

        /**
         * The mute and unmute success callbacks write silenced through this helper.
         */
        fun setSilenced(outerInstance: MiniCardForUser, silenced: Boolean) {
            outerInstance.silenced = silenced
        }

        fun blacklistUser(outerInstance: MiniCardForUser) {
            outerInstance.showBlacklistDialog()
        }

        fun muteUserFromMenu(outerInstance: MiniCardForUser) {
            outerInstance.showMuteDialog()
        }

        fun muteUserConfirmed(outerInstance: MiniCardForUser) {
            outerInstance.requestMuteUser()
        }

        /**
         * Reached from OK on the kick confirmation; runs the network and login checks in kickUser.
         */
        fun confirmKick(outerInstance: MiniCardForUser) {
            outerInstance.kickUser()
        }

        fun showKickDialogFromMenu(outerInstance: MiniCardForUser) {
            outerInstance.showKickDialog()
        }

        /**
         * Called with null from the blacklist dialog's Trigger, so showBlacklistDialog builds a
         * new dialog next time.
         */
        fun setBlacklistDialog(outerInstance: MiniCardForUser, blacklistDialog: CustomDialogNew?) {
            outerInstance.blacklistDialog = blacklistDialog
        }

        fun setKickDialog(outerInstance: MiniCardForUser, kickDialog: CustomDialogNew?) {
            outerInstance.kickDialog = kickDialog
        }
    }


}
