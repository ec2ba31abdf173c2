package com.bralefen.proom.link

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog
import com.bralefen.h5.PlayGameCallBack
import com.bralefen.proom.ProomLinkInterface
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.widget.H264Widget
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine

/**
 * The viewer's side of a party-room mic link: applying for the mic (prepare check, camera preview,
 * prepare dialog), the link state (ProomLinkStateManager), and the streams once linked
 * (ProomLinkManager). The watch screen hands it the activity, the screen surface and a
 * ProomLinkRoomInfoListener; the room feature a ProomLinkGroupListener.
 */
class ProomLinkGroup : ProomLinkStateManager.LinkStateListener, ProomLinkManagerListener {

    /** What the group needs from, and tells, the watch screen. */
    interface ProomLinkRoomInfoListener {
        fun onLinkStopped()
        fun onPublishStream(sn: String?, uid: String?)
        fun onWallPaperReady(bitmap: Bitmap?)
        fun onDynamicWallPaperReady(h264Widget: H264Widget?)
        fun onLinkStateChanged(linking: Boolean)
        fun getChannel(): String?
        fun isPlayerLinkActive(): Boolean
        fun getJoinRoomId(): String?
        fun onSeiMeta(linkUid: String?, groupStreamIndex: Int, timeStamp: Long, data: ByteArray?)
        fun getLinkRoomId(): String?
    }

    /** What the group tells the room feature. */
    interface ProomLinkGroupListener {
        fun onLinkConfirmed()
    }

    var activity: Activity? = null
    var roomInfoListener: ProomLinkRoomInfoListener? = null
    var groupListener: ProomLinkGroupListener? = null
    /** While set, no new link preview is opened (the room locked the mics). */
    var linkLocked = false
    /** Set from the apply request until the server answers it. */
    var isLinkPending = false

    private val stateManager = ProomLinkStateManager()
    private val linkManager = ProomLinkManager()
    private var permission: PRoomPermission? = null
    private var partyMode = false
    private var cameraPreviewDialog: PartyRoomCameraPreviewDialog? = null
    private var prepareDialog: ProomLinkPrepareDialog? = null
    private var targetScreen: TargetScreenSurface? = null
    private var playGameCallBack: PlayGameCallBack? = null

    init {
        stateManager.setStateListener(this)
        linkManager.setListener(this)
    }

    /** The room the user may link in, the peer (host) a link goes to, and whether it is a party room. */
    fun setupRoom(roomId: String?, peerId: String?, partyMode: Boolean) {
        stateManager.setRoomId(roomId)
        stateManager.setPeerId(peerId)
        this.partyMode = partyMode
    }

    fun setPermission(permission: PRoomPermission?) {
        this.permission = permission
    }

    fun getPermission(): PRoomPermission? = permission

    fun isPartyMode(): Boolean = partyMode

    fun getLinkStateManager(): ProomLinkStateManager = stateManager

    fun isLinking(): Boolean = stateManager.isConnected()

    fun isApplying(): Boolean = stateManager.isApplied()

    fun isLinkBusy(): Boolean = isLinking() || isApplying() || isLinkPending

    fun getCameraPreviewDialog(): PartyRoomCameraPreviewDialog? = cameraPreviewDialog

    fun setCameraPreviewDialog(dialog: PartyRoomCameraPreviewDialog?) {
        cameraPreviewDialog = dialog
    }

    fun createCameraPreviewDialog(activity: Activity, mode: Int): PartyRoomCameraPreviewDialog {
        val dialog = PartyRoomCameraPreviewDialog(activity, mode)
        cameraPreviewDialog = dialog
        dialog.show()
        return dialog
    }

    fun setTargetScreen(surface: TargetScreenSurface?) {
        targetScreen = surface
        if (surface != null) {
            linkManager.attachScreenSurface(surface, activity)
        }
    }

    fun getHostInEngine(): QHLiveCloudHostInEngine? = linkManager.getPublishEngine()

    fun setPlayGameCallBack(callBack: PlayGameCallBack?) {
        playGameCallBack = callBack
    }

    /**
     * Asks to go up on the mic of targetId ("-1": any seat). With showDialog the server's prepare
     * state is checked first and the user picks the mode in the camera preview; otherwise the
     * application is sent at once.
     */
    fun releaseLinkInternal(targetId: String, needTip: Boolean, auto: Boolean, immediately: Boolean, showDialog: Boolean, mode: String) {
        if (!isLinkAllowed() || isLinking()) {
            return
        }
        val roomId = stateManager.getRoomId()
        if (showDialog) {
            val peerId = if (TextUtils.equals("-1", targetId)) stateManager.getPeerId() ?: targetId else targetId
            ProomNetUtils.linkPrepare<LinkPrepareBean>(roomId, peerId,
                LinkPrepareRequestListener(this, !TextUtils.equals("audio", mode), true, !TextUtils.equals("audio", mode),
                    auto, targetId, mode, roomId ?: "", false))
            return
        }
        if (immediately) {
            isLinkPending = true
            stateManager.applyLinkWithoutInterface(targetId, false, true, mode, needTip)
        }
    }

    /** The prepare dialog: the user confirms the (paid or free) link before it is applied for. */
    fun showPrepareDialog(videoOn: Boolean, micOn: Boolean, cameraOn: Boolean, autoAgree: Boolean, peerId: String, mode: String) {
        val context = activity ?: return
        prepareDialog?.dismiss()
        val dialog = ProomLinkPrepareDialog(context, true, true, PRoomPermission.hasAsHost(permission), true)
        dialog.setListener(object : ProomLinkPrepareDialog.LinkPrepareListener {
            override fun onPrepareAction(isCost: Boolean, isHost: Boolean, linkInterface: ProomLinkInterface) {
                isLinkPending = true
                stateManager.applyLink(peerId, videoOn, cameraOn, mode, linkInterface, true)
                linkInterface.cancel()
            }

            override fun onCancel() {
                prepareDialog = null
            }
        })
        prepareDialog = dialog
        if (isApplying()) dialog.showCancelable("") else dialog.show()
    }

    /** The mic button: leaves the mic when linked, withdraws a queued application, else applies. */
    fun toggleLink() {
        when {
            isLinking() -> closeLink()
            isApplying() -> stateManager.tryUnlink()
            else -> releaseLinkInternal("-1", needTip = true, auto = false, immediately = true, showDialog = true, mode = "")
        }
    }

    /** The mic queue: the user's own application, or the prepare check when there is none. */
    fun showMicQueue(from: String?) {
        if (isApplying()) {
            showPrepareDialog(false, true, false, false, stateManager.getPeerId() ?: "-1", "audio")
        } else if (!isLinking()) {
            stateManager.checkLinkPrepare()
        }
    }

    /** Leaves the mic the user is on. */
    fun cutMic() {
        closeLink()
    }

    fun closeLink() {
        if (isLinking()) {
            stateManager.endLink()
        } else {
            stateManager.tryUnlink()
        }
        stopLinkVideo()
    }

    fun stopLinkVideo() {
        linkManager.stopPublish(true)
        roomInfoListener?.onLinkStateChanged(false)
        roomInfoListener?.onLinkStopped()
    }

    /** Restores the state after the screen was rebuilt (the float window came back). */
    fun restoreLinkState(linking: Boolean) {
        if (linking) stateManager.markConnected() else stateManager.clearLinkState()
        roomInfoListener?.onLinkStateChanged(linking)
    }

    fun pushSeiData(data: ByteArray?, subType: Int, length: Int) {
        if (data == null || length <= 0) return
        roomInfoListener?.onSeiMeta(stateManager.getPeerId(), subType, System.currentTimeMillis(), data.copyOf(minOf(length, data.size)))
    }

    /**
     * Asked before the user leaves the room while on the mic or in the queue: tells why he can't
     * (errMessage) and returns true, so the caller stays; false when nothing holds him.
     */
    fun showQuitRoomDialog(userInHao: Boolean, errMessage: String?): Boolean {
        if (!userInHao && !isLinkBusy()) return false
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtils.showToast(activity, errMessage)
        }
        return true
    }

    fun isShowing(): Boolean = cameraPreviewDialog?.isShowing == true || prepareDialog?.isShowing == true

    fun hideDialog() {
        cameraPreviewDialog?.dismiss()
        cameraPreviewDialog = null
        prepareDialog?.dismiss()
        prepareDialog = null
    }

    fun destroy() {
        hideDialog()
        if (isLinking()) {
            stateManager.endLink()
        }
        linkManager.releaseLink()
        linkManager.setListener(null)
        activity = null
        roomInfoListener = null
        groupListener = null
        playGameCallBack = null
        targetScreen = null
    }

    // ProomLinkStateManager.LinkStateListener

    override fun onPrepareResult(bean: LinkPrepareBean) {
        if (bean.applied) {
            showPrepareDialog(false, true, false, false, stateManager.getPeerId() ?: "-1", "audio")
        }
    }

    override fun onApplied() {
        isLinkPending = false
    }

    override fun onApplyFailed() {
        isLinkPending = false
    }

    override fun onConnected() {
        isLinkPending = false
        hideDialog()
        roomInfoListener?.onLinkStateChanged(true)
    }

    override fun onConnectFailed() {
        isLinkPending = false
        roomInfoListener?.onLinkStateChanged(false)
    }

    override fun onUnlinked() {
        isLinkPending = false
        prepareDialog?.dismiss()
    }

    override fun onUnlinkFailed() {}

    override fun onCheckFailed(errno: Int, msg: String) {
        ToastUtils.showToast(activity, msg)
    }

    override fun onQueueFull() {
        isLinkPending = false
    }

    // ProomLinkManagerListener

    override fun isLinkAllowed(): Boolean = activity != null && !linkLocked

    override fun onRenderItemChanged(uid: String?, streamId: String?, renderType: RenderItemInfo.RenderType) {
        roomInfoListener?.onPublishStream(streamId, uid)
    }

    override fun onSeiMeta(uid: String?, seiType: Int, msgId: Long, data: ByteArray?) {
        roomInfoListener?.onSeiMeta(uid, seiType, msgId, data)
    }
}
