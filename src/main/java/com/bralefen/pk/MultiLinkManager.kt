/*
 * Runs one room's multi-anchor link. It plays the other members' streams onto the screen surface
 * through LinkPlayManager, publishes the local stream through LinkPublishManager, and reports to
 * the owning group through MultiPkListener. The publishing and linked flags become true only in
 * onPublishSuccess and false in stopLink. Both managers read them back through their listeners, as
 * link mode, playability and normal-stream state. playingUids and layouts are kept in step by
 * startPlay and stopPlay, and each played widget's mute is derived from remoteMuted and
 * audioForbidden. setScreenSurface should come before any play or layout, and after release() it
 * is needed again.
 */
package com.bralefen.pk

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.text.TextUtils
import com.bralefen.beauty.view.BeautyEngineChooseView
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener
import com.bralefen.env.WidgetZorder
import com.bralefen.live.bean.ItemData
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.ogre.Ogre3DController
import com.bralefen.pk.bean.MemberBean
import com.bralefen.proom.link.LinkPlayManager
import com.bralefen.proom.link.LinkPublishManager
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.user.UserUtilsLite
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.LiveWidget
import com.bralefen.video_render.widget.LiveWidgetListener
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine

/**
 * The multi-anchor link of one room: plays the other members' streams on the screen surface (one
 * LinkPlayManager) and publishes the local user's stream while linked (one LinkPublishManager).
 * The group that owns it hears of the link's state through MultiPkListener.
 */
class MultiLinkManager(private val activity: Activity) {

    /**
     * Null after release(), so every report goes through ?. and falls silent from then on.
     */
    private var multiPkListener: MultiPkListener? = null
    /**
     * Needed for layout, visibility and playing the room stream. It is null until setScreenSurface
     * and again after release().
     */
    private var screenSurface: TargetScreenSurface? = null
    private var ogreController: Ogre3DController? = null
    private var linkUpdateFrameListener: OnLinkUpdateFrameListener? = null

    /**
     * Handed back in onStartNormalPublish on disconnect. Its numeric form also becomes the play
     * manager's room number.
     */
    private var liveId: String? = null
    private var authorId: String? = null
    /**
     * Set by startLowLatencyPull and reported in onPullStreamStart and onStopNormalPublish.
     * closeLink clears it.
     */
    private var linkRoomName: String? = null

    /**
     * True only between onPublishSuccess and stopLink. The play manager reads it as player link
     * mode.
     */
    private var publishing = false
    /**
     * Always set together with publishing. While it is false, the publisher counts as a normal
     * stream and playing over the link depends on the group's low-latency readiness.
     */
    private var linked = false
    private var videoMode = true
    /**
     * Both mute flags go out together on every muteVideoAndAudio call, so changing one resends the
     * other's current value.
     */
    private var localVideoMuted = false
    private var localAudioMuted = false
    /**
     * Applies to every played member. It is OR-ed with audioForbidden for each uid.
     */
    private var remoteMuted = false
    /**
     * The last mode passed to changeMode, or null before any. It is sent along with every mute
     * change.
     */
    private var mode: String? = null

    /** uid to the rect its stream is laid out in. */
    private val layouts = HashMap<String, Rect>()
    /**
     * Uids started by startPlay and not yet stopped. stopPlay removes a uid from here and from
     * layouts together.
     */
    private val playingUids = HashSet<String>()
    /**
     * Read when a member starts playing, so a ban set before play makes the member audio only.
     */
    private val videoForbidden = HashSet<String>()
    /**
     * A uid in this set stays muted even when remoteMuted is false.
     */
    private val audioForbidden = HashSet<String>()

    /**
     * A change of play type is reported to the group twice: as a first frame and as a stream
     * update, in that order.
     */
    private val playManager = LinkPlayManager(object : LinkPlayManager.LinkPlayListener {
        override fun onPlayTypeChanged(uid: String?, streamId: String?, type: RenderItemInfo.RenderType?) {
            multiPkListener?.onFirstFrameAvailable(uid, streamId, type)
            multiPkListener?.onPullStreamUpdate(uid, streamId)
        }

        override fun onSeiMeta(sn: String?, subType: Int, pos: Long, data: ByteArray?) {}

        override fun isPlayerLinkMode(): Boolean = publishing

        // The link is playable once this side is linked, or when the group says the low-latency
        // link is ready. A null listener counts as not ready.
        override fun isLinkPlayable(): Boolean = linked || multiPkListener?.isLowLatencyLinkReady() == true
    })

    private val publishManager = LinkPublishManager()

    /**
     * The publish listener is set here rather than at construction because it reads and writes
     * this class's flags.
     */
    init {
        publishManager.setListener(object : LinkPublishManager.LinkPublishListener {
            override fun onNetworkQualityChanged(quality: Int) {}

            override fun onFirstFrameAvailable(uid: String?, publishId: String?) {
                multiPkListener?.onFirstFrameAvailable(uid, publishId, RenderItemInfo.RenderType.PlayerLink)
            }

            // The publisher counts as a normal stream until publishing succeeds, and again after
            // stopLink.
            override fun isNormalStream(): Boolean = !linked

            // This is the only place where the link comes up. It reports the local uid, then the
            // published stream name, then the other members' uids.
            override fun onPublishSuccess(sn: String?) {
                publishing = true
                linked = true
                multiPkListener?.onLinkPublished(UserUtilsLite.getUserId())
                multiPkListener?.onStreamChanged(sn)
                multiPkListener?.onMembersLinked(multiPkListener?.getOtherUids())
            }

            override fun onPublishFailed() {
                multiPkListener?.onLinkError()
            }

            // The publisher's fallback goes through stopLink, which reports onStopNormalPublish
            // only if a publish had succeeded.
            override fun switchToNormalStream() {
                stopLink()
            }

            override fun onAudioVolumeIndication(speakers: Array<out QHLiveCloudEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}

            override fun onSeiMeta(sn: String?, typeFrom: Int, seq: Long, data: ByteArray?) {}
        })
    }

    fun setMultiPkListener(listener: MultiPkListener?) {
        multiPkListener = listener
    }

    /**
     * Both managers share the surface, so set it before any play or layout.
     */
    fun setScreenSurface(surface: TargetScreenSurface) {
        screenSurface = surface
        playManager.setSurface(surface)
        publishManager.setSurface(surface, activity)
    }

    fun setOgreController(controller: Ogre3DController) {
        ogreController = controller
        publishManager.refreshOgre()
    }

    fun setLinkUpdateFrameListener(listener: OnLinkUpdateFrameListener?) {
        linkUpdateFrameListener = listener
    }

    fun setLiveId(id: String?) {
        liveId = id
        // A null or non-numeric id gives room number 0. For example, "1234" gives 1234 and "abc"
        // gives 0.
        playManager.setRoomInfo(LinkPlayManager.LinkRoomInfo(id, id?.toIntOrNull() ?: 0))
    }

    fun setAuthorId(id: String?) {
        authorId = id
    }

    fun isPublishing(): Boolean = publishing

    fun isLinked(): Boolean = linked

    fun getHostInEngine(): QHLiveCloudHostInEngine? = publishManager.getHostInEngine()

    fun getStreamId(): String? = publishManager.getPublishStreamId()

    /**
     * Lays the member's stream out in rect: the local preview while publishing, else its played
     * widget.
     */
    fun setViewLayout(pos: Int, uid: String?, rect: Rect, mediaViewPos: Int, full: Boolean) {
        if (uid == null) {
            return
        }
        // Stores a copy, so later changes to the caller's Rect do not change the stored layout.
        layouts[uid] = Rect(rect)
        val surface = screenSurface
        val widget = VideoRenderEngine.getLiveWidget(uid)
        // The widget moves only when there is a surface, a widget exists for uid and the rect is
        // not empty. Otherwise only the map and the listener are updated.
        if (surface != null && widget != null && !rect.isEmpty) {
            VideoRenderEngine.changeWidgetLayout(widget, rect, surface)
        }
        // The group hears of position and size even when no widget was moved.
        multiPkListener?.onMemberPosition(uid, pos, mediaViewPos)
        multiPkListener?.onRenderSizeChanged(pos, uid, rect)
    }

    /** Plays a member's stream in rect; the local user is never played. */
    @JvmOverloads
    fun startPlay(member: MemberBean, rect: Rect, force: Boolean, all: Boolean = false) {
        val uid = member.uid ?: return
        // The local user is never played, nor is a member without a stream name.
        if (TextUtils.equals(uid, UserUtilsLite.getUserId()) || TextUtils.isEmpty(member.sn)) {
            return
        }
        // A member already playing with a live widget is only laid out again. force or all asks
        // for a fresh play instead.
        if (!force && !all && playingUids.contains(uid) && VideoRenderEngine.getLiveWidget(uid) != null) {
            setViewLayout(member.pos, uid, rect, member.mediaViewPos, member.full)
            return
        }
        // Audio only when the member's setting sends no video, the bean bans video, or video is
        // banned here. For example, av_flags 1 makes isOpenVideo false.
        val audioOnly = !member.isOpenVideo || member.video_forbid || videoForbidden.contains(uid)
        playManager.playVideo(member.pos, member.sn, "", uid, rect, audioOnly, false)
        playingUids.add(uid)
        layouts[uid] = Rect(rect)
        // Mute is applied once the play call has made the widget: muted if all remote sound is
        // muted or this uid's sound is banned.
        VideoRenderEngine.getLiveWidget(uid)?.setMute(remoteMuted || audioForbidden.contains(uid))
        multiPkListener?.onPullStreamStart(uid, linkRoomName)
    }

    /** Clears the members' streams before the room's own stream is played again. */
    fun preparePlay() {
        // Stops every member stream, so the room's own stream plays alone.
        stopAllPlay()
    }

    /**
     * Plays the room's own stream (the anchor's, outside the link) in rect and returns its widget,
     * or null without a screen surface or stream name.
     */
    fun startPlayWithoutLink(pos: Int, avatar: String?, channel: String?, sn: String?, usign: String?, uid: String?,
                             rect: Rect, audioOnly: Boolean, forcePlayH264: Boolean, listener: LiveWidgetListener?): LiveWidget? {
        val surface = screenSurface ?: return null
        if (TextUtils.isEmpty(sn)) {
            return null
        }
        val info = RenderItemInfo()
        info.renderType = RenderItemInfo.RenderType.Player360
        info.channel = channel
        info.sn = sn
        info.usign = usign
        info.uid = uid
        // 1 when audio only, else 2.
        info.modeType = if (audioOnly) 1 else 2
        info.isForcePlayH264 = forcePlayH264
        // Takes the mute state at creation. This widget is not added to playingUids, so setMuted
        // and stopAllPlay never reach it; the caller holds it.
        info.disableAudio = remoteMuted
        val widget = LiveWidgetFactory.getLiveWidget(info, WidgetZorder.normal_video.ordinal)
        widget.listener = listener
        VideoRenderEngine.addWidgetWithLayout(widget, surface, rect, DisplayMode.CLIP)
        // The widget stays hidden on screen when the stream is audio only.
        widget.setVisibleOnScreen(surface, !audioOnly, false)
        return widget
    }

    fun stopPlay(uid: String?) {
        if (uid == null) {
            return
        }
        playManager.removeVideoByUid(uid)
        playingUids.remove(uid)
        layouts.remove(uid)
    }

    fun stopAllPlay() {
        // Iterates a copy because stopPlay removes from playingUids; walking the set itself would
        // throw ConcurrentModificationException.
        for (uid in ArrayList(playingUids)) {
            stopPlay(uid)
        }
    }

    /** Stops the streams of uids that are no longer among the group's other members. */
    fun releaseUnusedWidgets() {
        // Without a listener there is no member list, so nothing is stopped.
        val others = multiPkListener?.getOtherUids() ?: return
        for (uid in ArrayList(playingUids)) {
            if (!others.contains(uid)) {
                stopPlay(uid)
            }
        }
    }

    /** Stops every stream and plays the members again. */
    fun restart() {
        stopAllPlay()
        // After the stop no uid counts as playing, so the next startPlay calls each do a full
        // play.
        multiPkListener?.showAllPlay(true)
    }

    /** Joins the low-latency link room and plays its members. */
    fun startLowLatencyPull(roomName: String) {
        // Kept for the later onPullStreamStart and onStopNormalPublish reports.
        linkRoomName = roomName
        publishManager.playLowLatency(roomName)
        multiPkListener?.showAllPlay(false)
    }

    /** true: video link, false: audio only. */
    fun changeLinkMode(video: Boolean, isFullScreenMode: Boolean) {
        videoMode = video
        // Only the mode string goes on, "video" or "audio"; videoMode is just recorded.
        changeMode(if (video) "video" else "audio", null)
    }

    fun changeMode(mode: String, modeSetting: Any?) {
        this.mode = mode
        // Resends the current mute flags with the new mode, under the "mode" reason.
        publishManager.muteVideoAndAudio(localVideoMuted, localAudioMuted, "mode", mode)
    }

    fun muteLocalVideo(mute: Boolean) {
        localVideoMuted = mute
        publishManager.muteVideoAndAudio(localVideoMuted, localAudioMuted, "video", mode)
        // The first argument is true while not publishing, the second true while video is on. For
        // example, muting while published reports (false, false).
        multiPkListener?.onLocalVideoStateChanged(!publishing, !mute)
    }

    fun muteLocalAudio(mute: Boolean) {
        localAudioMuted = mute
        publishManager.muteVideoAndAudio(localVideoMuted, localAudioMuted, "audio", mode)
        // Same shape as the video report: (false, false) when muting while published.
        multiPkListener?.onLocalAudioStateChanged(!publishing, !mute)
    }

    fun setRemoteVideoForbid(uid: String, forbid: Boolean) {
        // Recorded even without a surface, so the next startPlay of this uid plays audio only.
        if (forbid) videoForbidden.add(uid) else videoForbidden.remove(uid)
        val surface = screenSurface ?: return
        VideoRenderEngine.getLiveWidget(uid)?.setVisibleOnScreen(surface, !forbid, false)
    }

    fun setRemoteAudioForbid(uid: String, forbid: Boolean) {
        if (forbid) audioForbidden.add(uid) else audioForbidden.remove(uid)
        // Muted if all remote sound is muted or this uid is banned.
        VideoRenderEngine.getLiveWidget(uid)?.setMute(remoteMuted || forbid)
    }

    /** Mutes (or unmutes) every played member's sound. */
    fun setMuted(mute: Boolean) {
        // Only uids in playingUids are updated. A banned uid stays muted when everything else is
        // unmuted.
        remoteMuted = mute
        for (uid in playingUids) {
            VideoRenderEngine.getLiveWidget(uid)?.setMute(mute || audioForbidden.contains(uid))
        }
    }

    fun setAudioMuted(mute: Boolean) {
        setMuted(mute)
    }

    fun resetFps() {
        // A null FpsInfo clears the frame-rate setting; stopLink does the same.
        publishManager.setFpsInfo(null)
    }

    fun updateFps(fps: FpsInfo) {
        publishManager.changeFpsInfo(fps)
        multiPkListener?.onFps(fps.fps)
    }

    fun switchCamera() {
        publishManager.toggleFrontCamera()
    }

    /** The beauty panel for the published stream, as a bottom dialog. */
    fun showBeautyPanel() {
        if (activity.isFinishing) {
            return
        }
        // Each call builds a new dialog; none is kept or closed here.
        val dialog = Dialog(activity, com.qihoo.qchatkit.R.style.UserMiniDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(BeautyEngineChooseView(activity))
        dialog.show()
    }

    fun applyVirtualImage() {
        publishManager.restartVirtualLive()
    }

    fun clearVirtualImage() {
        publishManager.restartVirtualLive()
    }

    /** Stops publishing the local stream; the room's streams keep playing. */
    fun stopLink() {
        // Read before clearing, so the stop is reported only when a publish had succeeded.
        val wasPublishing = publishing
        publishing = false
        linked = false
        // The flags are already cleared here, so any publisher callback during the stop sees a
        // normal stream.
        publishManager.stopPublish()
        publishManager.setFpsInfo(null)
        if (wasPublishing) {
            // Reports the link room name, which may be null before startLowLatencyPull.
            multiPkListener?.onStopNormalPublish(linkRoomName)
        }
    }

    /** The local user leaves the link: stops publishing and goes back to the room's own stream. */
    fun disconnect() {
        stopLink()
        // After stopping, the group resumes its normal publish of liveId and then resets low
        // latency.
        multiPkListener?.onStartNormalPublish(liveId)
        multiPkListener?.onResetLowLatency()
    }

    fun closeLink() {
        // Unlike stopLink, this also stops the member streams and forgets the link room.
        stopLink()
        stopAllPlay()
        linkRoomName = null
    }

    fun release() {
        closeLink()
        publishManager.stopPublishAll()
        publishManager.reset()
        playManager.clearListener()
        layouts.clear()
        // Cleared only after closeLink, so its stop report still reaches the group.
        multiPkListener = null
        screenSurface = null
    }

    /**
     * What the link tells the group that owns it.
     */
    interface MultiPkListener {
        /**
         * Used to prune streams in releaseUnusedWidgets and reported as the linked members after a
         * publish.
         */
        fun getOtherUids(): List<String>
        fun getMyPosition(): Int
        fun onLinkPublished(uid: String?)
        fun onPullStats(pk_display_cmd: Int, triggerUid: String?, mlCDNBufferTime: Long, mlCDNStartTime: Long, delay: Long, recvDelay: Long, width: Int, height: Int, decode: String)
        fun onFirstFrameAvailable(uid: String?, sn: String?, renderTypePlayer: RenderItemInfo.RenderType?)
        fun onStartNormalPublish(linkId: String?)
        fun onStopNormalPublish(linkId: String?)
        fun onLocalVideoStateChanged(isCdn: Boolean, status_camera: Boolean)
        fun isLiveRoom(): Boolean
        fun isLowLatency(): Boolean
        /**
         * Read by the play manager through isLinkPlayable.
         */
        fun isLowLatencyLinkReady(): Boolean
        fun onMembersLinked(uids: List<String>?)
        fun onResetLowLatency()
        fun onLocalAudioStateChanged(isCdn: Boolean, status_mic: Boolean)
        fun onStreamChanged(str: String?)
        /**
         * Called with true by restart() and with false by startLowLatencyPull().
         */
        fun showAllPlay(all: Boolean)
        fun onLocalVideoStats(localVideoStats: QHLiveCloudEngineEventHandler.LocalVideoStats, publishEncode: String, width: String?, height: String?)
        fun onFps(fps: Int)
        fun isHideLinkView(): Boolean
        fun onPullStreamStart(linkUid: String?, roomId: String?)
        fun onRenderSizeChanged(pos: Int, uid: String?, rect: Rect)
        fun onRemoteVideoStats(remoteVideoStats: QHLiveCloudEngineEventHandler.RemoteVideoStats, decode: String, width: String?, height: String?)
        fun onMemberPosition(linkName: String?, position: Int, mediaViewPos: Int)
        fun onItemData(itemData: ItemData?)
        fun onLinkError()
        fun onPullStreamUpdate(uid: String?, sn: String?)
        fun getRenderRect(pos: Int, uid: String): Rect?
        fun onVideoSizeChanged(width: Int, height: Int)
    }
}
