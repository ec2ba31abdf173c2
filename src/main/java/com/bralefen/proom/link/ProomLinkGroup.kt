package com.bralefen.proom.link

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog
import com.bralefen.bean.AuchorBean
import com.bralefen.h5.PlayGameCallBack
import com.bralefen.proom.ProomDataCenter
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLinkInterface
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.msgbean.ChatProomConfirmBean
import com.bralefen.proom.msgbean.ChatProomFlagBean
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.engine.glide.BitmapLoadListener
import com.engine.glide.GlideImageLoader
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetBaseSurface
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.widget.H264Widget
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler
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

    /** What the group tells, and asks, the room feature. */
    interface ProomLinkGroupListener {
        fun onLinkConfirmed()
        /** The number of pending mic applications changed. */
        fun onLinkApplyCountChanged(count: Int)
        /** The user may handle mic applications here (host or admin): the application entry shows. */
        fun showLinkApplyEntry()
        fun hideLinkApplyEntry()
        /** The user's link state changed: the room's tip follows it. */
        fun onTipChanged()
        /** The seat users changed: the gift panel's user row follows them. */
        fun onGiftBottomChanged()
        /** Whether the user has passed real-name verification, which going on the mic needs. */
        fun checkRealName(): Boolean
        fun startRealName()
        fun showUserCard(uid: String?, displayUid: String?, screenShow: String?, guardId: String?, bean: AuchorBean?)
        /** The area the link streams take on screen. */
        fun onLinkRectChanged(rect: Rect)
        fun onBackPressed(): Boolean
    }

    var activity: Activity? = null
    var roomInfoListener: ProomLinkRoomInfoListener? = null
    var groupListener: ProomLinkGroupListener? = null
    /** While set, no new link preview is opened (the room locked the mics). */
    var linkLocked = false
    /** Set from the apply request until the server answers it. */
    var isLinkPending = false
    /** Set while the room is released (the screen let it go); a room's new data clears it. No link starts meanwhile. */
    var released = false
    /** The room's mics run on the KTV engine (from the room's sync data). */
    var zegoKtv = false
    /** The room plays low-latency: the user's own publish joins the room's low-latency channel first. */
    var lowLatency = false
    /** The user's own publish: mic and camera muted, as the room's flags for his seat last said. */
    private var audioMuted = false
    private var videoMuted = false

    private val stateManager = ProomLinkStateManager()
    private val linkManager = ProomLinkManager()
    private var permission: PRoomPermission? = null
    private var partyMode = false
    private var cameraPreviewDialog: PartyRoomCameraPreviewDialog? = null
    private var prepareDialog: ProomLinkPrepareDialog? = null
    private var targetScreen: TargetScreenSurface? = null
    private var playGameCallBack: PlayGameCallBack? = null
    private var layoutManager: ProomLayoutManager? = null
    private var dataCenter: ProomDataCenter? = null
    private var surfaces: Array<TargetBaseSurface>? = null
    /** The seat user highlighted in the room (the gift or message target), null for none. */
    private var selectedUid: String? = null
    /** Each remote seat user's last place on screen and layer, to lay his stream out again. */
    private val userRects = HashMap<String, Pair<Rect, Int>>()

    init {
        stateManager.setStateListener(this)
        linkManager.setListener(this)
        // The user's own stream: once published, its sn connects his accepted link.
        linkManager.setPublishListener(object : LinkPublishManager.LinkPublishListener {
            override fun onNetworkQualityChanged(quality: Int) {}

            override fun onFirstFrameAvailable(uid: String?, publishId: String?) {}

            override fun isNormalStream(): Boolean = !lowLatency

            override fun onPublishSuccess(sn: String?) {
                roomInfoListener?.onPublishStream(sn, UserUtilsLite.getUserId())
                if (stateManager.isApplied()) stateManager.connectLink(sn)
            }

            override fun onPublishFailed() {
                onConnectFailed()
            }

            /** The low-latency channel failed: the room's publish goes the normal way from now. */
            override fun switchToNormalStream() {
                lowLatency = false
            }

            override fun onAudioVolumeIndication(speakers: Array<out QHLiveCloudEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}

            override fun onSeiMeta(sn: String?, typeFrom: Int, seq: Long, data: ByteArray?) {}
        })
    }

    /** The room the user may link in, the peer (host) a link goes to, and whether it is a party room. */
    fun setupRoom(roomId: String?, peerId: String?, partyMode: Boolean) {
        stateManager.setRoomId(roomId)
        stateManager.setPeerId(peerId)
        this.partyMode = partyMode
    }

    /** The room's anchor: the peer a link goes to while the room names no other. */
    fun setAnchorUid(anchorUid: String?) {
        if (stateManager.getPeerId().isNullOrEmpty()) {
            stateManager.setPeerId(anchorUid)
        }
    }

    fun setLayoutManager(layoutManager: ProomLayoutManager?) {
        this.layoutManager = layoutManager
    }

    fun getLayoutManager(): ProomLayoutManager? = layoutManager

    fun setDataCenter(dataCenter: ProomDataCenter?) {
        this.dataCenter = dataCenter
    }

    /** The users on the room's seats, a copy; empty before the data centre is set. */
    fun getLinkUsers(): List<ProomUser> = dataCenter?.getUsersCopy() ?: emptyList()

    /** The seat users' accounts. */
    fun getAnchors(): List<AuchorBean> = dataCenter?.getAuthors() ?: emptyList()

    fun isSurfaceAttached(): Boolean = surfaces != null

    /** The screen surfaces the room draws on (the link streams and the wallpaper). */
    fun attachSurfaces(surfaces: Array<TargetBaseSurface>?) {
        this.surfaces = surfaces
    }

    fun detachSurfaces(surfaces: Array<TargetBaseSurface>?) {
        if (surfaces == null || this.surfaces.contentEquals(surfaces)) {
            this.surfaces = null
        }
    }

    /** The room's wallpaper from an image url: told to the watch screen once loaded. */
    fun setWallpaper(surfaces: Array<TargetBaseSurface>?, screen: TargetScreenSurface?, url: String?, chosen: Boolean) {
        val context = activity ?: return
        if (surfaces != null) this.surfaces = surfaces
        if (screen != null) targetScreen = screen
        GlideImageLoader.getInstance().loadBitmap(context, url, object : BitmapLoadListener {
            override fun onSuccess(bitmap: Bitmap?) {
                roomInfoListener?.onWallPaperReady(bitmap)
            }

            override fun onError() {
                if (chosen) ToastUtils.showToast(activity, "背景加载失败")
            }
        })
    }

    /** The room's wallpaper from a video url (chosen: picked by the user now): the watch screen gets a player widget for it. */
    fun setDynamicWallpaper(surfaces: Array<TargetBaseSurface>?, screen: TargetScreenSurface?, url: String?, chosen: Boolean) {
        if (surfaces != null) this.surfaces = surfaces
        if (screen != null) targetScreen = screen
        if (url.isNullOrEmpty()) return
        roomInfoListener?.onDynamicWallPaperReady(H264Widget(url))
    }

    /** Takes the wallpaper off (the default background was chosen, or the room is left). */
    fun clearWallpaper(surfaces: Array<TargetBaseSurface>?, leaving: Boolean) {
        roomInfoListener?.onWallPaperReady(null)
        if (leaving) detachSurfaces(surfaces)
    }

    /** The user left the room (or it is switched): the mic, dialogs and selection of this room end. */
    fun leaveRoom() {
        hideDialog()
        if (isLinking()) {
            stateManager.endLink()
            stopLinkVideo()
        }
        stateManager.resetLinkState()
        isLinkPending = false
        selectedUid = null
    }

    /** The room's full screen was left (for the float window): its dialogs close and no seat stays highlighted. */
    fun onLeaveRoom() {
        hideDialog()
        selectedUid = null
    }

    /** The remote seat users' streams are laid out again at their last places (the screen surface changed). */
    fun refreshRemoteVideos() {
        userRects.forEach { (uid, place) -> linkManager.layoutWidget(uid, place.first, place.second) }
    }

    /** After a login: the user's link state in this room is asked again. */
    fun refreshAfterLogin() {
        stateManager.refreshLinkPrepare()
    }

    fun getSelectedUid(): String? = selectedUid

    fun clearSelectedUser() {
        selectedUid = null
    }

    /** Highlights uid, or takes the highlight off it. */
    fun setUserSelected(uid: String?, selected: Boolean) {
        if (selected) {
            selectedUid = uid
        } else if (TextUtils.equals(selectedUid, uid)) {
            selectedUid = null
        }
    }

    /** A user left the seats: his stream stops playing. */
    fun removeLinkUser(uid: String) {
        linkManager.removeLinkUser(uid)
        userRects.remove(uid)
        if (TextUtils.equals(selectedUid, uid)) {
            selectedUid = null
        }
    }

    /** A seat user's place on screen changed: his stream's picture moves there. */
    fun onUserRectChanged(user: ProomUser?, rect: Rect) {
        val uid = user?.getUserId() ?: return
        val index = user.seat?.let { dataCenter?.getSeatIndex(it) } ?: 0
        linkManager.layoutWidget(uid, rect, index)
        if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) userRects[uid] = Pair(Rect(rect), index)
    }

    /** The room's stream spec for a seat user (only the user's own publish follows it). */
    fun updateStreamInfo(uid: String?, stream: ProomDyStreamBean?) {
        linkManager.updateStreamInfo(uid, stream)
    }

    fun setAudioProfile(profile: Int, scenario: Int) {
        getHostInEngine()?.setAudioProfile(profile, scenario)
    }

    /** Type 243 (push or room message): uid's mic link ended; the user's own ends his link state and stream. */
    fun onLinkEnded(uid: String?) {
        if (TextUtils.equals(selectedUid, uid)) selectedUid = null
        if (!TextUtils.equals(UserUtilsLite.getUserId(), uid)) return
        isLinkPending = false
        stateManager.clearLinkState()
        stopLinkVideo()
    }

    fun setPermission(permission: PRoomPermission?) {
        this.permission = permission
        if (PRoomPermission.hasLinkInvite(permission)) {
            groupListener?.showLinkApplyEntry()
        } else {
            groupListener?.hideLinkApplyEntry()
        }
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
        val listener = groupListener
        if (listener != null && !listener.checkRealName()) {
            listener.startRealName()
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

    /**
     * The user is sent onto the mic from outside the mic button (the room's H5 names a seat, or he
     * took an order in this room): he applies as from the mic button, for that seat ("-1": any).
     */
    fun takeSeat(seat: String?) {
        releaseLinkInternal(if (seat.isNullOrEmpty()) "-1" else seat, needTip = true, auto = false, immediately = true, showDialog = true, mode = "")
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
        if (!isLinkBusy()) return false
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtils.showToast(activity, errMessage)
        }
        return true
    }

    fun isShowing(): Boolean = cameraPreviewDialog?.isShowing == true || prepareDialog?.isShowing == true

    /** The back key: closes the group's open dialog and takes the key, else leaves it. */
    fun handleBack(): Boolean {
        if (!isShowing()) return false
        hideDialog()
        return true
    }

    /** The screen came back: the user's own camera picture is drawn again while he is linked. */
    fun resumeVideo() {
        if (isLinking()) linkManager.resumeVideo()
    }

    /** The user's own seat was tapped (or the room's H5 asks for it): while linked, the camera preview opens to change his link mode. */
    fun showLinkModeView() {
        val context = activity ?: return
        if (isLinking()) createCameraPreviewDialog(context, if (videoMuted) 1 else 0)
    }

    /** A seat's mute button was tapped: on the user's own seat his mic is switched (flags bit 0: audio open). */
    fun onLinkControl(bean: LinkControlBean) {
        if (!isLinking() || !TextUtils.equals(bean.uid, UserUtilsLite.getUserId())) return
        audioMuted = bean.flags and 1 != 0
        linkManager.setPublishMode(videoMuted, audioMuted, bean.mode)
    }

    /** An empty seat was tapped: the user applies for it, as from the mic button, unless it is taken or he is already linking. */
    fun onEmptySeatClick(seatIndex: Int, occupied: Boolean, visible: Boolean) {
        if (occupied || !visible || isLinkBusy()) return
        takeSeat(seatIndex.toString())
    }

    /** Type 239: uid's application was accepted; the user's own goes on the mic (his published stream's sn connects the link). */
    fun onLinkAccepted(uid: String?) {
        if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) return
        hideDialog()
        startLinkPublish()
    }

    /** Type 240: the host put uid on the mic; the user's own is linked at once, publishes and is told. */
    fun onHeldOntoMic(uid: String?) {
        if (!TextUtils.equals(uid, UserUtilsLite.getUserId()) || isLinking()) return
        stateManager.markConnected()
        onConnected()
        startLinkPublish()
        LinkInviteToast().run()
    }

    /** Type 238: uid's application was turned down; the user's own leaves the queue. */
    fun onLinkRejected(uid: String?) {
        if (!TextUtils.equals(uid, UserUtilsLite.getUserId()) || !isApplying()) return
        stateManager.clearLinkState()
        onUnlinked()
    }

    /** Type 237: the host closed uid's mic; the user's own publish goes mute. */
    fun onMicClosed(uid: String?) {
        if (!isLinking() || !TextUtils.equals(uid, UserUtilsLite.getUserId())) return
        audioMuted = true
        linkManager.setPublishMode(videoMuted, true, null)
    }

    /** Type 236: the room's mic queue was cleared; a queued application of the user ends with it. */
    fun onLinkQueueCleared() {
        if (!isApplying()) return
        stateManager.clearLinkState()
        onUnlinked()
    }

    /** Type 245: the flags on uid's link (bit 0 audio open, bit 2 video open); the user's own publish follows them. */
    fun onLinkFlagChanged(bean: ChatProomFlagBean) {
        if (!isLinking() || !TextUtils.equals(bean.uid, UserUtilsLite.getUserId())) return
        audioMuted = bean.flag and 1 == 0
        videoMuted = bean.flag and 4 == 0
        linkManager.setPublishMode(videoMuted, audioMuted, null)
    }

    /** Type 241: the host asks the user to go up on the mic; he confirms in the prepare dialog, which applies. */
    fun onLinkConfirmAsked(bean: ChatProomConfirmBean) {
        if (!TextUtils.equals(bean.uid, UserUtilsLite.getUserId()) || isLinkBusy()) return
        showPrepareDialog(false, true, false, false, stateManager.getPeerId() ?: "-1", "audio")
    }

    /**
     * The user's own stream starts in the room's link channel (low-latency rooms join that channel
     * first): the watch screen's join room, else the party room itself, on the screen's stream
     * channel, published as the signed-in user.
     */
    private fun startLinkPublish() {
        val joinRoomId = roomInfoListener?.getJoinRoomId().takeUnless { it.isNullOrEmpty() } ?: stateManager.getRoomId()
        if (joinRoomId.isNullOrEmpty() || linkManager.isPublishing()) return
        val channel = roomInfoListener?.getChannel().takeUnless { it.isNullOrEmpty() } ?: "live_bralefen_v2"
        linkManager.setupLink(LinkPlayManager.LinkRoomInfo(channel, joinRoomId.toIntOrNull() ?: 0),
            LinkPublishManager.LinkPublishConfig(channel, "bralefen", UserUtilsLite.getUserId(), UserUtilsLite.getUserToken()))
        if (lowLatency) linkManager.joinRoom(joinRoomId)
        linkManager.startPublish(joinRoomId, LinkPublishManager.PublishRenderInfo(0, Rect(), videoMuted, if (videoMuted) "audio" else ""))
    }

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
        groupListener?.onTipChanged()
        groupListener?.onGiftBottomChanged()
    }

    override fun onConnectFailed() {
        isLinkPending = false
        roomInfoListener?.onLinkStateChanged(false)
    }

    override fun onUnlinked() {
        isLinkPending = false
        prepareDialog?.dismiss()
        groupListener?.onTipChanged()
        groupListener?.onGiftBottomChanged()
    }

    override fun onUnlinkFailed() {}

    override fun onCheckFailed(errno: Int, msg: String) {
        ToastUtils.showToast(activity, msg)
    }

    override fun onQueueFull() {
        isLinkPending = false
    }

    // ProomLinkManagerListener

    override fun isLinkAllowed(): Boolean = activity != null && !linkLocked && !released

    override fun onRenderItemChanged(uid: String?, streamId: String?, renderType: RenderItemInfo.RenderType) {
        roomInfoListener?.onPublishStream(streamId, uid)
    }

    override fun onSeiMeta(uid: String?, seiType: Int, msgId: Long, data: ByteArray?) {
        roomInfoListener?.onSeiMeta(uid, seiType, msgId, data)
    }
}
