/*
 * Coordinates a multi-user link session by splitting the work between two managers. A
 * LinkPlayManager pulls other users' streams, and a LinkPublishManager captures and publishes the
 * local stream. Play events reach a ProomLinkManagerListener through an adapter that reads the
 * current listener and the publishing flag at call time. The publishing and joinedRoom flags are
 * set by startPublish and joinRoom, and they decide how stopPublish tears down. Widget layout and
 * face effects need a surface from attachScreenSurface. Face effect requests arrive as messages on
 * the WeakHandler and are routed in handleMessage.
 */
package com.bralefen.proom.link

import android.app.Activity
import android.graphics.Rect
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.WeakHandler
import com.bralefen.beauty.manager.BeautyEffectManager
import com.bralefen.detail.gift.model.GiftEffectModel
import com.bralefen.env.AppEnvLite
import com.bralefen.env.WidgetSubZorder
import com.bralefen.env.WidgetZorder
import com.bralefen.live.bean.ItemData
import com.bralefen.live.faceu.getCurrentScenePath
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.live.utils.isUseRefine3dFace
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LiquifyManager
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import java.io.File

class ProomLinkManager: WeakHandler.IHandler {

    private val handler = WeakHandler(this)
    /**
     * The adapter looks up listener on each call, so a listener set later still receives events.
     * With no listener set, isLinkPlayable answers false and render and SEI events are dropped.
     */
    private val playManager = LinkPlayManager(object : LinkPlayManager.LinkPlayListener {
        override fun onPlayTypeChanged(uid: String?, streamId: String?, renderType: RenderItemInfo.RenderType) {
            listener?.onRenderItemChanged(uid, streamId, renderType)
        }

        override fun isLinkPlayable(): Boolean {
            return listener?.isLinkAllowed() ?: false
        }

        override fun isPlayerLinkMode(): Boolean {
            return publishing
        }

        override fun onSeiMeta(uid: String?, seiType: Int, timestamp: Long, bytes: ByteArray?) {
            listener?.onSeiMeta(uid, seiType, timestamp, bytes)
        }
    })
    private val publishManager = LinkPublishManager()

    private var listener: ProomLinkManagerListener?=null

    private var targetScreenSurface: TargetScreenSurface?=null

    /**
     * Set true by startPublish and false by stopPublish. It is also reported to the play side as
     * player link mode.
     */
    private var publishing = false

    /**
     * Set by joinRoom and never cleared in this class. Once it is true, stopPublish picks between
     * a full stop and micDownLowLatency.
     */
    private var joinedRoom = false

    fun setupLink(roomInfo: LinkPlayManager.LinkRoomInfo, publishConfig: LinkPublishManager.LinkPublishConfig) {
        playManager.setRoomInfo(roomInfo)
        publishManager.setPublishConfig(publishConfig)
    }

    fun setPublishListener(publishListener: LinkPublishManager.LinkPublishListener) {
        publishManager.setListener(publishListener)
    }

    fun setPublishSize(width: Int, height: Int) {
        publishManager.setCaptureSize(width, height)
    }

    fun isPublishReady() : Boolean {
        return publishManager.isJoinedChannel()
    }

    fun isPublishing() : Boolean {
        return publishing
    }

    /**
     * The surface is kept here because layoutWidget and the FaceU helpers skip their surface work
     * while it is null. Both managers receive the same surface.
     */
    fun attachScreenSurface(videoTargetScreenSurface: TargetScreenSurface, activity: Activity?) {
        targetScreenSurface = videoTargetScreenSurface
        playManager.setSurface(videoTargetScreenSurface)
        publishManager.setSurface(videoTargetScreenSurface, activity)
    }

    fun setPublishMode(muteVideo: Boolean, muteAudio: Boolean, streamInfo: String?) {
        publishManager.muteVideoAndAudio(muteVideo, muteAudio, "pub", streamInfo)
    }

    fun releaseLink() {
        publishManager.reset()
        playManager.clearListener()
    }

    fun layoutWidget(wKey : String?, rect : Rect, targetZOrder : Int) {
        val widget = VideoRenderEngine.getLiveWidget(wKey) ?: return
        // targetZOrder is relative to WidgetZorder.normal_video. For example, if that ordinal were
        // 3, a targetZOrder of 2 would set z order 5. The z order is applied even without a
        // surface, but the rect layout is not.
        val zOrderOffset = WidgetZorder.normal_video.ordinal
        val realTargetZOrder = zOrderOffset + targetZOrder
        widget.setZOrder(realTargetZOrder)
        targetScreenSurface?.run {
            VideoRenderEngine.changeWidgetLayout(widget, rect, this)
        }
    }

    fun restartVirtualLive() {
        publishManager.restartVirtualLive()
    }

    fun pushVideoFrame(data: ByteArray?, width: Int, height: Int) {
        publishManager.onTargetFrame(data, width, height)
    }

    fun resendPublish() {
        // A null or empty publish stream id means nothing is being published, so the call does
        // nothing.
        if (!TextUtils.isEmpty(publishManager.getPublishStreamId())) {
            publishManager.pausePublish()
        }
    }

    fun joinRoom(joinRoomId: String) {
        joinedRoom = true
        publishManager.playLowLatency(joinRoomId)
    }

    fun startPublish(joinRoomId: String, publishRenderInfo: LinkPublishManager.PublishRenderInfo) {
        publishing = true
        publishManager.setPublishRenderInfo(publishRenderInfo)
        publishManager.startPublish(joinRoomId)
    }

    fun resetPublish() {
        publishManager.stopInvalidPublish()
    }

    /**
     * 清理发布流
     *
     * @param hasClearRoom 是否已经离开过连麦房间
     */
    fun stopPublish(hasClearRoom: Boolean) {
        // There are three cases. If no room was joined, publishing stops fully. If a room was
        // joined and already left, publishing also stops fully. If a room was joined and not yet
        // left, micDownLowLatency runs instead. The FpsInfo is cleared in every case.
        publishing = false
        if (joinedRoom) {
            if (hasClearRoom) {
                publishManager.stopPublish()
            } else {
                publishManager.micDownLowLatency()
            }
        } else {
            publishManager.stopPublish()
        }
        publishManager.setFpsInfo(null)
    }

    fun releasePublish() {
        publishManager.stopPublishAll()
    }

    fun updateStreamInfo(uid : String?, ds: ProomDyStreamBean?) {
        // Only the current user's own stream changes publish settings. A valid bean, for example
        // 720x1280 at 15 fps, becomes FpsInfo(720, 1280, 15, rate). A null or invalid bean makes
        // the publisher apply its pending FpsInfo instead.
        if (TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
            if (ds != null && ds.isValid()) {
                val fpsValue = FpsInfo(ds.width,
                    ds.height, ds.fps, ds.rate)
                publishManager.changeFpsInfo(fpsValue)
            } else {
                publishManager.applyPendingFpsInfo()
            }
        }
    }

    /**
     * True while a non-empty 3D FaceU path has been applied through applyFaceuPath. It is reset by
     * clearFaceuEffect, or when applyFaceuPath gets an empty path.
     */
    private var faceuEnabled = false

    /**
     * A non-empty path first dismisses any 2D FaceU so the two effects do not overlap. The path is
     * then handed to open3DFaceU along with the GlobalEnv directory under the current scene. A
     * null path turns the 3D effect off. This only happens while a surface is attached, and the
     * return value is always 0.
     */
    private fun applyFaceuPath(path: String?): Int {
        if (!TextUtils.isEmpty(path)) {
            faceuEnabled = true
            publishManager.cameraEffectWidget?.dismissFaceU()
        } else {
            faceuEnabled = false
        }
        targetScreenSurface?.let {
            val effectWidget = publishManager.cameraEffectWidget
            effectWidget?.open3DFaceU(path,
                getCurrentScenePath() + "/GlobalEnv",
                isUseRefine3dFace())
        }
        return 0
    }

    /**
     * Turns off both kinds of effect. It dismisses the 2D FaceU, opens 3D FaceU with a null path
     * when a surface exists, and resets faceuEnabled. It always returns 0.
     */
    private fun clearFaceuEffect(): Int {
        publishManager.cameraEffectWidget?.dismissFaceU()
        if (targetScreenSurface != null) {
            publishManager.cameraEffectWidget?.open3DFaceU(null,
                null, isUseRefine3dFace())
        }
        faceuEnabled = false
        return 0
    }

    /**
     * An active 3D effect is switched off through applyFaceuPath(null) before the 2D resource is
     * shown. The resource is drawn on the attached surface at the FaceU sub z order, with the
     * liquify string looked up for the same path.
     */
    private fun applyFaceuResource(path: String?, effectModel: GiftEffectModel?, alpha: Int): Int {
        if (faceuEnabled) {
            applyFaceuPath(null)
        }
        targetScreenSurface?.let {
            val effectWidget = publishManager.cameraEffectWidget
            effectWidget?.showFaceU(path,
                LiquifyManager.getLiquifyString(path),
                false, alpha, it, WidgetSubZorder.FaceU.ordinal)
        }
        return 0
    }

    /**
     * Chooses a route from the flags. With enable false, a non-empty effectId restores an effect.
     * That effect is 3D if itemData is a 3D item, using the item's id under the FaceU directory.
     * Otherwise it is 2D, using effectId under the no-media faceeff folder. An empty effectId
     * clears everything. With enable true, an item with a non-empty id is applied as 3D or 2D
     * according to is3DFaceu. An item with an empty id, or no item at all, clears everything.
     */
    private fun applyFaceuEffect(enable: Boolean, itemData: ItemData?, faceuGift: Boolean,
                                 effectId: String?,
                                 faceGiftModel: GiftEffectModel?,
                                 alpha: Int) {
        LogManager.getInstance().d("proom-new faceU, b_on_off:" + enable + ", str_id:" + itemData +
                ", b_is_faceugift:" + faceuGift +
                ", str_id_restore_when_off:" + effectId)
        // Records that itemData was non-null, so only the null-item case falls through to the
        // clear below.
        var handled = false
        if (!enable) {
            if (!TextUtils.isEmpty(effectId)) {
                if (itemData != null && itemData.is3DFaceu()) {
                    applyFaceuPath(FileUtilsLite.getFaceuDirectory() + itemData.id)
                } else {
                    applyFaceuResource(GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext())
                            + "faceeff" + File.separator + effectId,
                            faceGiftModel, alpha)
                }
            } else {
                clearFaceuEffect()
            }
        } else {
            itemData?.let {
                if (!TextUtils.isEmpty(it.id)) {
                    if (it.is3DFaceu()) {
                        applyFaceuPath(FileUtilsLite.getFaceuDirectory() + it.id)
                    } else {
                        applyFaceuResource(GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext())
                                + "faceeff" + File.separator + it.id,
                                faceGiftModel, alpha)
                    }
                } else {
                    clearFaceuEffect()
                }
                handled = true
            }
            if (!handled) {
                clearFaceuEffect()
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        // Every message is passed to BeautyEffectManager first, whatever its what code.
        BeautyEffectManager.getInstance().handleWidgetMessage(publishManager.cameraEffectWidget, targetScreenSurface, msg)
        when (msg?.what) {
            // Turns the effect off with no effect to restore, which ends in clearFaceuEffect.
            9813 -> applyFaceuEffect(false, null, false, null, null, 0)
            9812 -> {
                var itemData: ItemData? = null
                val obj = msg?.obj
                // Only an ItemData payload is applied. Any other obj, or null, leaves the effect
                // unchanged.
                if (obj is ItemData) {
                    itemData = obj
                }
                if (itemData != null) {
                    applyFaceuEffect(true, itemData, false, null, null, 0)
                }
            }
        }
    }

    fun getHandler(): WeakHandler {
        return handler
    }

    fun handleLinkUser(type: Int, sn: String, usign: String, uid : String, layout: Rect, muteVideo: Boolean, muteAudio: Boolean, mode: String, render : Boolean) {
        // An entry for the local user only updates mute state on the publish side. Every other uid
        // is played through the play manager.
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            // 发布流
            publishManager.muteVideoAndAudio(muteVideo, muteAudio, "play", mode)
        } else {
            // 拉流
            playManager.playVideo(type, sn, usign, uid, layout, muteVideo, render)
        }
    }

    fun removeLinkUser(uid : String) {
        playManager.removeVideoByUid(uid)
    }

    fun cancelPublish() : Boolean {
        // Acts only when a publish stream id exists. It restarts low-latency publishing with false
        // and then refreshes the mute state. The result tells whether anything was done.
        return if (!TextUtils.isEmpty(publishManager.getPublishStreamId())) {
            publishManager.startPublishLowLatency(false)
            publishManager.refreshMute()
            true
        } else {
            false
        }
    }

    // 规格发生变化
    fun setFpsInfo(fpsInfo: FpsInfo) {
        publishManager.setFpsInfo(fpsInfo)
    }

    fun getPublishEngine() : QHLiveCloudHostInEngine? {
        return publishManager?.getHostInEngine()
    }

    fun setLowLatencyCallback(callback: LowLatencyCallback?) {
        publishManager.setLowLatencyCallback(callback)
    }

    fun setPublishFlag(flag: Boolean) {
        publishManager.setLowLatencyFallback(flag)
    }

    fun setVolumeListener(enabled: Boolean, volumeListener: IVideoAudioVolumeListener?) {
        playManager.setVolumeListener(enabled, volumeListener)
    }

    fun getListener(): ProomLinkManagerListener? {
        return listener
    }

    fun setListener(newListener: ProomLinkManagerListener?) {
        listener = newListener
    }

    fun toggleFrontCamera() {
        publishManager.toggleFrontCamera()
    }

    fun resumeVideo() {
        publishManager.refreshOgre()
    }

    fun setRoomInfo(uid : String?, bizId : String?) {
        publishManager.updateUser(uid, bizId)
    }
}
