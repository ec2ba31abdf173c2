/*
 * Tracks one user's request to link to a room peer through three states (idle, queued, connected),
 * and drives that request with network calls for the prepare check, apply, connect, cancel and
 * end. Room and peer ids must be set before any request goes out. Apply stores the link id
 * returned by the server, connect needs that id plus an RTC code, and a successful connect also
 * writes the id to preferences so endLink can still end the link after the app restarts. Each
 * operation has its own in-flight flag that drops repeat calls while a request is pending. Each
 * callback clears its flag, updates linkState, mirrors the state into LinkStateGetter's dialog
 * flag, then notifies the optional listener.
 */
package com.bralefen.proom.link

import android.text.TextUtils

import com.engine.logfile.LogManager
import com.engine.logfile.LogManagerLite
import com.bralefen.base.BaseApplication
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.dialog.PrepareLiveTipDialog
import com.bralefen.env.AppEnvLite
import com.bralefen.live.layout.bean.LiveMicLayoutBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.manager.ProomBugReportManager
import com.bralefen.mytask.view.LinkStateGetter
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.personnal.PersonalPartyQuitInfo
import com.bralefen.proom.ProomLinkInterface
import com.bralefen.proom.ProomStateGetter
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.virtuallive.manager.VirtualLiveModeStateManager
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean

import org.json.JSONObject

class ProomLinkStateManager {

    /**
     * Sent with every request. When it is null or empty, isIdsMissing stops the prepare, apply and
     * unlink paths.
     */
    private var roomId: String? = null

    private var peerId: String? = null

    /**
     * Null or empty means there is no known link. It is set from the apply response, or from a
     * prepare response that reports applied. It is cleared to "" by resetLinkState, clearLinkState
     * and a successful unlink.
     */
    private var linkId: String? = null

    private var stateListener: LinkStateListener? = null

    /**
     * Each write to IDLE or APPLIED goes with setDialogShowing(false), and each write to CONNECTED
     * with setDialogShowing(true), so LinkStateGetter stays in step with this field.
     */
    private var linkState: LinkState = LinkState.IDLE

    /**
     * In-flight guards. Each one is set just before its request and cleared first thing in every
     * callback of that request, and its entry point returns early while it is true. preparing is
     * shared by refreshLinkPrepare and checkLinkPrepare, so a pending call of either one blocks
     * the other. resetLinkState also clears preparing.
     */
    private var preparing = false
    private var applying = false
    private var unlinking = false
    private var connecting = false

    enum class LinkState {
        IDLE,       // 未连麦
        APPLIED,    // 已申请（排队中）
        CONNECTED   // 已连麦
    }



    /**
     * Callbacks come only from the network callbacks below, or from connectLink's early parameter
     * check. onQueueFull is always called after the matching failure callback, never on its own.
     */
    interface LinkStateListener {
        fun onPrepareResult(bean: LinkPrepareBean)
        fun onApplied()
        fun onApplyFailed()
        fun onConnected()
        fun onConnectFailed()
        fun onUnlinked()
        fun onUnlinkFailed()
        fun onCheckFailed(errno: Int, msg: String)
        fun onQueueFull()
    }



    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun setPeerId(peerId: String?) {
        this.peerId = peerId
    }

    fun setStateListener(stateListener: LinkStateListener) {
        this.stateListener = stateListener
    }

    /**
     * Cancels only while queued. In IDLE or CONNECTED it returns false and sends no request.
     * Otherwise it returns unlink's result, which is false when a cancel is already pending or an
     * id is missing.
     */
    fun tryUnlink(): Boolean {
        if (linkState == LinkState.APPLIED) {
            return unlink()
        }
        return false
    }

    /**
     * Differs from clearLinkState only in also clearing preparing. Neither one touches the link id
     * kept in preferences.
     */
    fun resetLinkState() {
        linkId = ""
        linkState = LinkState.IDLE
        LinkStateGetter.getInstance4().setDialogShowing(false)
        preparing = false
    }

    /**
     * 刷新连麦准备状态
     */
    fun refreshLinkPrepare() {
        // Quiet version of checkLinkPrepare. It never notifies the listener and can only move the
        // state down to IDLE, never up to APPLIED.
        if (preparing) return
        if (isIdsMissing()) return
        preparing = true
        ProomNetUtils.linkPrepare(
            roomId,
            peerId,
            object : ModelRequestListener<LinkPrepareBean> {
                override fun onFailure(e: HttpError, errno: Int, msg: String?, errData: LinkPrepareBean?) {
                    preparing = false
                    linkState = LinkState.IDLE
                    LinkStateGetter.getInstance4().setDialogShowing(false)
                }

                override fun onResponse(bean: LinkPrepareBean?) {
                    preparing = false
                    // A response counts as valid only with a non-null bean, non-empty data and
                    // errno 0. Anything else is handled like a failure.
                    if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                        // Example: applied=false with num=0 resets to IDLE. applied=false with
                        // num=3 leaves the state as it is, and applied=true leaves it as it is
                        // too.
                        if (!bean.applied && bean.num <= 0) {
                            linkState = LinkState.IDLE
                            LinkStateGetter.getInstance4().setDialogShowing(false)
                        }
                    } else {
                        linkState = LinkState.IDLE
                        LinkStateGetter.getInstance4().setDialogShowing(false)
                    }
                }

                override fun onAsyncResponse(bean: LinkPrepareBean?) {}
            }
        )
    }

    /**
     * 检查连麦准备状态
     * 检查完后通过 listener 返回结果
     */
    fun checkLinkPrepare(): Boolean {
        // Returns true when a check is already pending, because that earlier request will report
        // through the listener, and also when a new check is started. It returns false only when
        // an id is missing, in which case isIdsMissing has already shown a toast.
        if (preparing) return true
        if (isIdsMissing()) return false
        preparing = true
        ProomNetUtils.linkPrepare(
            roomId,
            peerId,
            object : ModelRequestListener<LinkPrepareBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, errData: LinkPrepareBean?) {
                    preparing = false
                    linkState = LinkState.IDLE
                    LinkStateGetter.getInstance4().setDialogShowing(false)
                    // An empty server message is replaced by the generic check-error string before
                    // onCheckFailed is called.
                    if (TextUtils.isEmpty(msg)) {
                        stateListener?.onCheckFailed(errno, BaseApplication.getContext().getString(R.string.link_check_error))
                    } else {
                        stateListener?.onCheckFailed(errno, msg!!)
                    }
                }

                override fun onResponse(bean: LinkPrepareBean?) {
                    preparing = false
                    if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                        // Adopts the server's link id only when applied is true and the id is
                        // non-empty. This does not set APPLIED, so isApplied can stay false even
                        // though a link id is known.
                        if (bean.applied && !TextUtils.isEmpty(bean.linkid)) {
                            setLinkId(bean.linkid)
                        }
                        if (!bean.applied) {
                            linkState = LinkState.IDLE
                            LinkStateGetter.getInstance4().setDialogShowing(false)
                        }
                        // The listener receives the bean only on a valid response, after the local
                        // state has been updated.
                        stateListener?.onPrepareResult(bean)
                    } else {
                        linkState = LinkState.IDLE
                        LinkStateGetter.getInstance4().setDialogShowing(false)
                        // Invalid responses have no server errno of their own, so -1 is passed
                        // with the generic message.
                        stateListener?.onCheckFailed(-1, BaseApplication.getContext().getString(R.string.link_check_error))
                    }
                }

                override fun onAsyncResponse(bean: LinkPrepareBean?) {}
            }
        )
        return true
    }

    /**
     * 申请连麦
     *
     * @param linkInterface  取消提示弹窗时回调 cancel()（可为 null）
     * @param showQueueToast 申请成功时是否显示 "请稍后" toast
     */
    fun applyLink(
        apply_pos: String,
        multiSubType: Boolean,
        multiSubType2: Boolean,
        mode: String,
        linkInterface: ProomLinkInterface?,
        showQueueToast: Boolean = false,
        index: Int = -1
    ) {
        // Guards run in this order: a request already in flight, already queued (with a toast),
        // then missing ids. applying is only set once the request is actually sent, not while the
        // tip dialog is showing. CONNECTED does not block a new apply.
        if (applying) return
        if (linkState == LinkState.APPLIED) {
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_already_applied)
            return
        }
        if (isIdsMissing()) return
        showPrepareTipThenApply(apply_pos, multiSubType, multiSubType2, mode, linkInterface, showQueueToast, index)
    }

    /**
     * 申请连麦（无外部接口版本）
     */
    fun applyLinkWithoutInterface(
        apply_pos: String,
        multiSubType: Boolean,
        multiSubType2: Boolean,
        mode: String,
        showQueueToast: Boolean = false,
        index: Int = -1
    ) {
        // Same as applyLink with no cancel callback, so dismissing the tip dialog with cancel has
        // no effect outside this class.
        applyLink(apply_pos, multiSubType, multiSubType2, mode, null, showQueueToast, index)
    }

    /**
     * 显示准备提示弹窗 → 确认后发起申请
     */
    private fun showPrepareTipThenApply(
        linkType: String,
        multiSubType: Boolean,
        multiSubType2: Boolean,
        linkMode: String,
        linkInterface: ProomLinkInterface?,
        showQueueToast: Boolean,
        index: Int
    ) {
        val hasTip = PreferenceManager.isShowPrepareLiveTip()
        val tipContent = PreferenceManager.getPrepareLiveTipMsg()
        val activity = BaseApplication.getInstance().getWeakCurrentActivity()

        // The tip dialog is skipped, and the request sent at once, when the tip is turned off, its
        // text is empty, no current activity is available, or the user is already in a proom.
        if (!hasTip || TextUtils.isEmpty(tipContent) || activity == null || ProomStateGetter.isInProom()) {
            sendApplyRequest(linkType, multiSubType, multiSubType2, linkMode, linkInterface, showQueueToast, index)
            return
        }

        val dialog = PrepareLiveTipDialog(activity)
        dialog.setContent(tipContent)
        dialog.setDismissListener(object : PrepareLiveTipDialog.DismissListener {
            override fun onConfirmWithChecked() {
                // Checking the box turns the tip off in preferences, so later applies skip the
                // dialog.
                PreferenceManager.setShowPrepareLiveTip(false)
            }

            override fun onSure() {
                sendApplyRequest(linkType, multiSubType, multiSubType2, linkMode, linkInterface, showQueueToast, index)
            }

            override fun onCancel() {
                // Cancel sends no request and leaves every state and flag as it was.
                linkInterface?.cancel()
            }
        })
        dialog.show()
    }

    /**
     * 发送连麦申请请求
     */
    private fun sendApplyRequest(
        linkType: String,
        multiSubType: Boolean,
        multiSubType2: Boolean,
        linkMode: String,
        linkInterface: ProomLinkInterface?,
        showQueueToast: Boolean,
        index: Int
    ) {
        // Set only here. Every callback branch below clears it first.
        applying = true
        ProomNetUtils.linkApply(
            roomId,
            peerId,
            linkType,
            multiSubType,
            multiSubType2,
            index,
            linkMode,
            object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, errData: BaseBean?) {
                    applying = false
                    linkState = LinkState.IDLE
                    LinkStateGetter.getInstance4().setDialogShowing(false)
                    if (TextUtils.isEmpty(msg)) {
                        // An empty message shows the generic failure toast, except for errno 1099,
                        // which shows no toast. A non-empty message is shown as it is.
                        if (errno != 1099) {
                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_apply_failed)
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), msg)
                    }
                    stateListener?.onApplyFailed()
                    // Queue-full is reported after onApplyFailed. The same order is used in the
                    // response branches below.
                    if (errno == 21000) {
                        stateListener?.onQueueFull()
                    }
                    // Reporting is wrapped in try so that a reporting error cannot skip the log
                    // line that follows.
                    try {
                        ProomBugReportManager.reportNetworkState("linkApply", errno, msg)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    LivingLog.log("proom-new", "linkApply failed, errno:$errno")
                }

                override fun onResponse(bean: BaseBean?) {
                    applying = false
                    if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                        try {
                            ProomBugReportManager.reportNetworkState("linkApply", bean.errno, "请求成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        var hasLinkId = false
                        // The link id is read from the JSON in data. For example, {"linkid":"L1"}
                        // stores L1 and moves to APPLIED. Both {} and data that is not JSON leave
                        // hasLinkId false, which leads to the failure branch.
                        try {
                            val jsonObject = JSONObject(bean.data)
                            val linkId = jsonObject.optString("linkid")
                            if (!TextUtils.isEmpty(linkId)) {
                                setLinkId(linkId)
                                linkState = LinkState.APPLIED
                                LinkStateGetter.getInstance4().setDialogShowing(false)
                                hasLinkId = true
                            }
                        } catch (ignore: Exception) {
                        }
                        if (hasLinkId) {
                            // Exceptions from the listener are swallowed, so the optional toast
                            // below still shows.
                            try {
                                stateListener?.onApplied()
                            } catch (ignore: Exception) {
                            }
                            if (showQueueToast) {
                                ToastUtils.showToast(BaseApplication.getContext(), "申请成功，请稍后...")
                            }
                        } else {
                            linkState = LinkState.IDLE
                            LinkStateGetter.getInstance4().setDialogShowing(false)
                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_apply_failed)
                            stateListener?.onApplyFailed()
                            if (bean.errno == 21000) {
                                stateListener?.onQueueFull()
                            }
                        }
                    } else {
                        // Null and non-null beans are reported and logged differently. Both then
                        // fall through to the same reset, toast and listener calls.
                        if (bean == null) {
                            try {
                                ProomBugReportManager.reportNetworkState("linkApply", 111, "请求结果是空")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                LogManagerLite.getInstance().i("proom-new", "linkApplyService response == null")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                ProomBugReportManager.reportNetworkState("linkApply", bean.errno, "请求失败")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                LogManagerLite.getInstance().i("proom-new", "linkApplyService response.data = ${bean.data}")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        linkState = LinkState.IDLE
                        LinkStateGetter.getInstance4().setDialogShowing(false)
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_apply_failed)
                        stateListener?.onApplyFailed()
                        if (bean != null && bean.errno == 21000) {
                            stateListener?.onQueueFull()
                        }
                    }
                }

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
        )
    }

    /**
     * Cancels a queued application by link id. Returns true once the request is sent. Returns
     * false when a cancel is pending, an id is missing (isIdsMissing shows a toast) or no link id
     * is known. The local state changes only on success.
     */
    fun unlink(): Boolean {
        if (unlinking) return false
        if (isIdsMissing() || TextUtils.isEmpty(linkId)) {
            return false
        }
        unlinking = true
        // The cancel request uses roomId and linkId. peerId is checked above but is not sent.
        ProomNetUtils.linkCancel(
            roomId,
            linkId,
            object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, errData: BaseBean?) {
                    // A failed request shows no toast here and keeps the current link id and
                    // state.
                    unlinking = false
                    stateListener?.onUnlinkFailed()
                }

                override fun onResponse(bean: BaseBean?) {
                    unlinking = false
                    if (bean == null || bean.errno != 0) {
                        ToastUtils.showToastRes(BaseApplication.getContext(),R.string.link_cancel_failed)
                        stateListener?.onUnlinkFailed()
                    } else {
                        // The listener runs before the reset, so getLinkId and isApplied inside
                        // onUnlinked still show the old link.
                        stateListener?.onUnlinked()
                        linkState = LinkState.IDLE
                        LinkStateGetter.getInstance4().setDialogShowing(false)
                        setLinkId("")
                    }
                }

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
        )
        return true
    }

    /**
     * 连麦结束
     */
    fun endLink() {
        // If there is no link id in memory, the id saved by a successful connectLink is used
        // instead. The report below is sent every time the in-memory id is empty, even when the
        // saved id is empty too.
        if (linkId.isNullOrEmpty()) {
            linkId = PreferenceManagerLite.getProomLinkId()
            if (!linkId.isNullOrEmpty()) {
                LogManager.getInstance().i("proom-new", "linkEnd1, linkId:$linkId")
            }
            try {
                ProomBugReportManager.reportNetworkState("linkEnd", 222, "上次非正常退出")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With no link id from either source there is nothing to end, and no request is sent.
        if (TextUtils.isEmpty(linkId)) return
        LogManager.getInstance().i("proom-new", "linkEnd2, linkId:$linkId")
        // There is no in-flight guard here, so each call sends its own request.
        ProomNetUtils.linkEnd(roomId, linkId, object : ModelRequestListener<BaseBean> {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, errData: BaseBean?) {
                try {
                    ProomBugReportManager.reportNetworkState("linkEnd", errno, msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_end_failed)
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), msg)
                }
            }

            override fun onResponse(info: BaseBean?) {
                // A null bean or a non-zero errno shows the failure toast and keeps the link id
                // and state.
                if (info == null || info.errno != 0) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_end_failed)
                    try {
                        if (info == null) {
                            ProomBugReportManager.reportNetworkState("linkEnd", 111, "请求结果是空")
                        } else {
                            ProomBugReportManager.reportNetworkState("linkEnd", info.errno, "请求失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // On success the virtual-live manager is told first, then all local state is
                    // reset (including preparing), then the saved id is cleared so a later endLink
                    // will not send it again.
                    VirtualLiveModeStateManager.onLinkEnd()
                    resetLinkState()
                    PreferenceManagerLite.setProomLinkId("")
                    try {
                        ProomBugReportManager.reportNetworkState("linkEnd", 0, "连麦结束成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onAsyncResponse(info: BaseBean?) {}
        })
    }

    /**
     * 连麦上麦
     */
    fun connectLink(rtcCode: String?) {
        // Needs a non-empty link id and RTC code. If either is missing, it logs both values, shows
        // a toast and calls onConnectFailed without sending a request. It does not check linkState
        // or roomId.
        if (connecting) return
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(rtcCode)) {
            LogManager.getInstance().i("proom-new", "linkConnect:linkId:$linkId:sn:$rtcCode")
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_connect_param_error)
            stateListener?.onConnectFailed()
            return
        }
        connecting = true
        ProomNetUtils.linkConnect(roomId, linkId, rtcCode, object : ModelRequestListener<LiveMicLayoutBean> {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, errData: LiveMicLayoutBean?) {
                try {
                    ProomBugReportManager.reportNetworkState("linkConnect", errno, msg)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                // The server message is shown directly. Every failure also posts a
                // PersonalPartyQuitInfo event on the app event bus.
                connecting = false
                stateListener?.onConnectFailed()
                ToastUtils.showToast(AppEnvLite.getContext(), msg)
                if (errno == 21000) {
                    stateListener?.onQueueFull()
                }
                EventBusManager.getInstance().getEventBus().post(PersonalPartyQuitInfo("connect失败，稍后重试"))
            }

            override fun onResponse(bean: LiveMicLayoutBean?) {
                connecting = false
                if (bean != null && bean.errno == 0) {
                    // On success the state becomes CONNECTED and the dialog flag becomes true. The
                    // link id is then saved to preferences, and endLink uses that saved value when
                    // memory has been lost.
                    linkState = LinkState.CONNECTED
                    LinkStateGetter.getInstance4().setDialogShowing(true)
                    stateListener?.onConnected()
                    PreferenceManagerLite.setProomLinkId(getLinkId())
                    try {
                        ProomBugReportManager.reportNetworkState("linkConnect", bean.errno, "上麦成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The "上麦成功" toast is shown only inside a proom while the mic is off.
                    if (ProomStateGetter.isInProom() && !ProomStateGetter.isMicOn()) {
                        ToastUtils.showToast(BaseApplication.getContext(), "上麦成功")
                    }
                } else {
                    if (bean == null) {
                        try {
                            ProomBugReportManager.reportNetworkState("linkConnect", 111, "请求结果是空")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            ProomBugReportManager.reportNetworkState("linkConnect", bean.errno, "请求失败")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // A null bean or a non-zero errno leaves linkState as it was before the call.
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_connect_failed)
                    stateListener?.onConnectFailed()
                    if (bean != null && bean.errno == 21000) {
                        stateListener?.onQueueFull()
                    }
                }
            }

            override fun onAsyncResponse(bean: LiveMicLayoutBean?) {}
        })
    }

    /**
     * 标记连麦已连接
     */
    fun markConnected() {
        // Sets CONNECTED locally without a request. Unlike connectLink, it does not save the link
        // id and does not notify the listener.
        linkState = LinkState.CONNECTED
        LinkStateGetter.getInstance4().setDialogShowing(true)
    }

    /**
     * 清除连麦状态
     */
    fun clearLinkState() {
        // Like resetLinkState, but it leaves preparing as it is, so a pending prepare check still
        // blocks new ones until its callback runs.
        linkId = ""
        linkState = LinkState.IDLE
        LinkStateGetter.getInstance4().setDialogShowing(false)
    }

    fun getLinkId(): String? = linkId

    fun setLinkId(linkId: String?) {
        this.linkId = linkId
    }

    fun getPeerId(): String? = peerId

    fun getRoomId(): String? = roomId

    fun isApplied(): Boolean = linkState == LinkState.APPLIED

    fun isConnected(): Boolean = linkState == LinkState.CONNECTED

    // ==================== 内部工具方法 ====================

    private fun isIdsMissing(): Boolean {
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(roomId)) {
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.link_info_error)
            return true
        }
        return false
    }
}
