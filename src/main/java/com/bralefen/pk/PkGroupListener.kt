/*
 * Declares the callbacks and queries that one implementer supplies for link and PK sessions. They
 * cover remote streams, layout and render changes, audio, video and network statistics, PK
 * lifecycle events, and room, background and publish changes. Most members are notifications that
 * return nothing. Six are Boolean queries, and adjustLayoutType and getSyncValue also hand a value
 * back to the caller.
 */
package com.bralefen.pk

import android.graphics.Rect
import com.bralefen.bean.AuchorBean
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import com.bralefen.live.bean.ItemData
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.video_render.RenderItemInfo
import com.prinono.zego.SyncValue
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler
import org.json.JSONObject

interface PkGroupListener {

    fun onLinkStart()
    fun onRemoteStreamAdded(uid: String?)
    fun onRemoteStreamRemoved(uid: String?)
    fun isLinkActive(): Boolean
    /**
     * Both lists are nullable, so an implementer must handle a null in either argument.
     */
    fun onPkMembersUpdated(authors: ArrayList<AuchorBean>?, members: ArrayList<MultipkGiftAuthorViewManager.PKMember>?)

    fun onMultiLinkManagerReady(manager: MultiLinkManager?)
    fun onLayoutRefresh()
    fun onItemSelected(item: ItemData?)
    fun onRenderItemChanged(oldUid: String?, newUid: String?, type: RenderItemInfo.RenderType?)
    /**
     * Receives the layout type currently in use and returns the one to apply; returning current
     * unchanged keeps the layout as it is.
     */
    fun adjustLayoutType(current: LiveLayoutManager.LayoutType): LiveLayoutManager.LayoutType

    /**
     * Takes a map from a string key to a Boolean state, or null.
     */
    fun onMicStateMap(micMap: HashMap<String, Boolean>?)

    fun isPkRunning(): Boolean

    fun onAudioStateChanged(state: String?)
    fun onSpeakerState(speaker: Boolean, earpiece: Boolean)
    fun onSizeChanged(width: Int, height: Int)
    fun onVideoRectChanged(videoSize: Rect)
    /**
     * User ids and volume levels arrive as two separate primitive arrays rather than as paired
     * objects.
     */
    fun onVolumeLevels(userIds: IntArray, volumes: FloatArray)
    /**
     * uid is always non-null here, while siteId and physicalDeviceId may be null; the remote
     * variant below uses the same shape.
     */
    fun onLocalVideoStats(stats: QHLiveCloudEngineEventHandler.LocalVideoStats, uid: String, siteId: String?, physicalDeviceId: String?)
    fun onRemoteVideoStats(stats: QHLiveCloudEngineEventHandler.RemoteVideoStats, uid: String, siteId: String?, physicalDeviceId: String?)
    fun setMuteState(muteLive: Boolean, muteSide: Boolean)
    fun setPkMode(pkMode: Boolean)

    fun onNetworkAlert(level: String?, reason: String?)

    fun onPkPrepare()
    fun onPkStart(pkId: String)
    fun onPkEnd()
    fun onPkStop()
    fun onPkFinished()
    fun onPkReset()
    fun onPkInfoReceived(j: JSONObject?)
    fun onCountdownUpdate(minutes: Int)
    /**
     * Delivers one PK session as flat values: a result code, nullable ids, four Long timestamps,
     * both scores and a non-null opponent name.
     */
    fun onPkSessionInfo(resultCode: Int, pkId: String?, pkGroupId: String?, startTs: Long, endTs: Long, recvTs: Long, summaryTs: Long, selfScore: Int, oppScore: Int, oppName: String)
    fun onUserJoined(uid: String?)

    fun onPkRoomClosed()
    fun isPkEnabled(): Boolean
    fun onGiftSent(toUserId: String?, count: Int, mode: Int)
    /**
     * May return null, so callers of this interface have to cope with a missing SyncValue.
     */
    fun getSyncValue(): SyncValue?
    fun close()

    fun onLayoutModeChanged(layoutType: Int)

    /** isAudio: the microphone (else the camera) of the local link member went on or off. */
    fun onLinkMediaStateChanged(isAudio: Boolean, isOn: Boolean)
    fun isDestroyed(): Boolean
    /**
     * Receives a map from a string key to a follow flag; unlike onMicStateMap, this argument is
     * non-null.
     */
    fun onFollowStatesUpdated(followStates: HashMap<String, Boolean>)
    fun isLowLatency(): Boolean
    fun isHideLinkView(): Boolean
    fun onLinkCleared()
    fun onOpenLinkSetting()
    fun onViewClick(url: String)
    fun onBackgroundGradient(colors: IntArray, points: FloatArray)
    fun onBackgroundImage(url: String)
    fun onStartNormalPublish()
    fun onStopNormalPublish()
    fun onLinkRoomIdChanged(linkRoomId: String?)
    fun onStreamChanged()
    fun onFps(fps: Int)
    /**
     * Receives a nullable link name together with two integer positions.
     */
    fun onMemberPosition(linkName: String?, position: Int, mediaViewPos: Int)
    fun onLinkError()
    fun onLinkModeActiveChanged(active: Boolean)
    fun onGameRoomIdChanged(gameRoomId: String?)
}
