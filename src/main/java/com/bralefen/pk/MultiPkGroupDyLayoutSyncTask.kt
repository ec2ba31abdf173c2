/*
 * Background job that applies one batch of synced key values for a live room to the dynamic-layout
 * data center, then drives rendering and link playback from the result. doInBackground rebuilds
 * member data from the link_room value. It builds a new root view from live_layout when that value
 * belongs to this live, and copies changed keys into the data center. It records in a
 * DySyncChangedData whether a full render (version 1) or a child-only refresh (version 2) is
 * needed. onComplete ignores results for another live, renders, and reconciles link state from the
 * member list: stopping the link, starting member playback and showing loading views. Per-member
 * audio/video forbid flags are applied afterwards for non-live viewers.
 */
package com.bralefen.pk

import android.content.Context
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.dylayout.DySyncChangedData
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.proom.virtualview.isJsonEmpty
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.prinono.zego.MultiSyncData
import org.json.JSONException

/**
 * The context is nullable and only used to attach the link video controller when no layout is
 * running.
 */
class MultiPkGroupDyLayoutSyncTask(private val syncData: MultiSyncData, private val liveId: String,private val multiPkGroup: MultiPkGroup,private val context: Context?): JobWorker.Task<DySyncChangedData>() {

    @Throws(JSONException::class)
    override fun doInBackground(): DySyncChangedData? {
        val changedKeyValues = syncData.syncValues
        val result = DySyncChangedData()
        // The result is tagged with the live id captured at creation, so onComplete can discard it
        // if the group has switched to another live meanwhile.
        result.key = liveId
        val dataCenter = multiPkGroup.dyManager.dyContext.dataCenter

        var hasChanges = false
        // non-zero once a complete live layout has been rebuilt
        var notifyStatus = 0

        // Any present link_room value sets dirty, valid or not, and onComplete treats dirty as
        // "link room data arrived". A valid value rebuilds the member bean, while an invalid one
        // removes it.
        syncData.getSyncValue("link_room")?.let {
            LogManager.getInstance2().logMessage("dy_layout", "link_room, exist:" + it.keyTimestamp + " - " + it.isValid + ", empty:" + it.data.isJsonEmpty() + ", id:" + it.keyName)
            result.dirty = true
            if (it.isValid) {
                result.forceRefresh = true
                val bean = it.getBeanAs(MultiLinkBean::class.java)
                result.multiLinkBean = bean
            } else {
                result.forceRefresh = false
            }
            LogManager.getInstance2().logMessage("dy_layout","linkroom data= ${result.multiLinkBean?.members}")
            // Version 2 is the default for a partial refresh; a rebuilt live_layout below raises
            // it to 1.
            result.version = 2
            if (result.dirty) {
                if (result.forceRefresh) {
                    if (result.multiLinkBean != null) {
                        LivingLog.log("dy_layout", "dataCenter.updateMultiLinkBean : ${result.multiLinkBean?.members}")
                        var cap = false
                        val bean = result.multiLinkBean
                        // Only on the non-live side is the follow state of the link room looked
                        // up, keyed by link_room_id; an absent id or absent map entry gives false.
                        if (!multiPkGroup.isLive && bean != null) {
                            val key = bean.link_room_id
                            if (key != null) {
                                cap = multiPkGroup.getFollowStateMap()[key] ?: false
                            }
                        }
                        // The changed keys returned here become lastChangedKeys on the group in
                        // onComplete.
                        result.changedKeys = dataCenter.updateMultiLinkBean(result.multiLinkBean!!, multiPkGroup.initUid, cap)
                    } else {
                        // A valid value whose bean could not be read is handled like an invalid
                        // one: the member data is removed.
                        result.changedKeys = dataCenter.removeMultiLinkBean()
                    }
                } else {
                    result.changedKeys = dataCenter.removeMultiLinkBean()
                }
            }
        }

        var liveLinkValue = syncData.getSyncValue("live_layout")
        if (liveLinkValue != null) {
            val liveLayout = liveLinkValue.data
            LogManager.getInstance2().logMessage("dy_layout", "live_layout, exist:" + liveLinkValue.isValid + ", empty:" + liveLayout.isJsonEmpty() + ", id:" + liveLinkValue.keyName)
            // A key-name mismatch is only logged here; the condition below also requires equality,
            // so another live's layout never gets built.
            if (!TextUtils.equals(liveId, liveLinkValue.keyName)) {
                LogManager.getInstance2().logMessage("dy_layout", "liveLinkValue " + liveId + ", " + liveLinkValue.keyName)
            }
            if (liveLinkValue.isValid && !liveLayout.isJsonEmpty() && TextUtils.equals(liveId, liveLinkValue.keyName)) {
                // State is reset before building, so nodes from the previous layout tree are not
                // reused in the new one.
                multiPkGroup.dyManager.resetState()
                val rootView = multiPkGroup.dyManager.createRootView(liveLayout)
                // showRotate falls back to false when no root view is built, so full screen is
                // always switched off in that case.
                val showRotate = rootView?.isShowRotate() ?: false
                multiPkGroup.dyManager.dyContext.dataCenter.setFullScreen(showRotate)
                if (rootView != null) {
                    result.rootView = rootView
                    result.version = 1
                    notifyStatus = 1
                    // A successful build mutes with the layout's rotate flag and marks the result
                    // for a full render.
                    multiPkGroup.listener?.setMuteState(true,showRotate)
                } else {
                    multiPkGroup.dyManager.resetState()
                    result.version = 2
                    notifyStatus = 0
                    multiPkGroup.listener?.setMuteState(false,showRotate)
                }
            } else {
                // An invalid or empty layout, or one for another live, clears the layout state and
                // unmutes.
                multiPkGroup.dyManager.resetState()
                result.version = 2
                notifyStatus = 0
                multiPkGroup.listener?.setMuteState(false,false)
            }
        }
        changedKeyValues.forEach { (key, value) ->
            val keyType = value.keyType
            // A key is accepted when the group has no author id or the data center already knows
            // the key name. Only registered keys carry their payload into the result. A valid
            // value is stored and an invalid value deletes the key.
            if (TextUtils.isEmpty(multiPkGroup.authorId) || dataCenter.hasKeyValue(value.keyName)) {
                result.addKey(keyType)
                if (dataCenter.isRegisteredKey(keyType)) {
                    result.putData(keyType, value.data)
                }
                if (value.isValid) {
                    dataCenter.putSyncValue(keyType, value.data)
                } else {
                    dataCenter.removeSyncKey(keyType)
                }
                hasChanges = true
            }
            // keys requested by the H5 sync observer are always forwarded
            multiPkGroup.syncPullObserver?.let {
                // A key passing both checks is added and written twice with the same value, which
                // leaves the same end state.
                if (it.registeredKeys.containsKey(keyType) == true) {
                    result.addKey(keyType)
                    result.putData(keyType, value.data)
                    if (value.isValid) {
                        dataCenter.putSyncValue(keyType, value.data)
                    } else {
                        dataCenter.removeSyncKey(keyType)
                    }
                    hasChanges = true
                }
            }
        }

        // Example: live_layout rebuilt (notifyStatus 1) plus one changed key gives a full
        // data-center notification and version 1. Only changed keys give per-key child collection
        // and version 2. With no accepted key, the version set above is kept.
        if (hasChanges) {
            if (notifyStatus != 0) {
                dataCenter.notifyDataChanged()
                result.version = 1
            } else {
                result.keys.forEach { key ->
                    dataCenter.collectChanged(key, result.children)
                }
                result.version = 2
            }
        }

        return result
    }

    /**
     * Runs with the background result; a null result skips everything except the member-setting
     * pass at the end.
     */
    override fun onComplete(result: DySyncChangedData?) {
        result?.let {
            val curLiveId = multiPkGroup.liveId
            // A null group live id or a different one means the result is stale, so the layout and
            // link handling inside this block are skipped.
            if (curLiveId == null || !TextUtils.equals(multiPkGroup.liveId, it.key)) {
                LogManager.getInstance2().logMessage("dy_layout", "handleDyLayoutSync onComplete  liveid:" + multiPkGroup.liveId + " - resultLiveId:" + it.key)
                return@let
            }

            // Read before renderRoot below, so hasLayout reflects whether a layout was running
            // before this result was applied.
            val hasLayout = multiPkGroup.dyManager.isRunning()
            multiPkGroup.lastChangedKeys = it.changedKeys
            LogManager.getInstance2().logMessage("dy_layout", "==============handleDyLayoutSync======hasLayout:" + hasLayout + ", status:" + it.version + ", hasH5Data:" + it.hasData)
            // 1: the whole layout was rebuilt, 2: only changed children are refreshed
            when (it.version) {
                // Version 0 leaves this block, skipping link reconciliation and pk info; the
                // member-setting pass after it still runs.
                0 -> return@let
                1 -> {
                    val rootView = it.rootView
                    if (rootView != null) {
                        // Sync is switched off before renderRoot is given the new root view.
                        multiPkGroup.dyManager.dyContext.dataCenter.setSyncEnabled(false)
                        multiPkGroup.dyManager.renderRoot(rootView, multiPkGroup.listener?.isPkEnabled() ?: false)
                        // The height is capped by the preview size computed from the minimum
                        // layout height. Example: 900 against a cap of 720 reports 720.
                        var height = rootView.getViewHeight()
                        val defaultHeight = multiPkGroup.calcPreviewWidth(rootView.getMinGradualLayoutHeight())
                        if (height > defaultHeight) {
                            height = defaultHeight
                        }
                        multiPkGroup.listener?.onCountdownUpdate(height)
                        // This flag lets the no-layout path below send onPkFinished once and then
                        // clear it.
                        multiPkGroup.isLowLatencyReady = true
                    }
                }
                2 -> {
                    val children = it.children
                    multiPkGroup.dyManager.updateChanged(children)
                    // Seat bounds are read on the main handler after updateChanged, so they
                    // reflect the refreshed children.
                    multiPkGroup.mainHandler.post {
                        LivingLog.log("dy_layout", "MultiPKGroup.setDisplayRect")
                        val dataCenter = multiPkGroup.dyManager.dyContext.dataCenter
                        multiPkGroup.listener?.onVideoRectChanged(dataCenter.getSeatBounds())
                    }
                }
            }

            // Link reconciliation is done only while a link manager exists.
            if (multiPkGroup.linkManager != null) {
                val dataCenter = multiPkGroup.dyManager.dyContext.dataCenter
                val authorId = UserUtilsLite.getUserId()
                val memberSetting = dataCenter.getMultiLinkBean()
                LogManager.getInstance2().logMessage("dy_layout", "multipkgroup dataCenter.getLinkMembers=$memberSetting")
                val hasLinkRoomData = it.dirty
                val hasUser = multiPkGroup.hasUser(memberSetting, authorId)
                LogManager.getInstance2().logMessage("dy_layout", "multipkgroup hasLinkRoomData=" + hasLinkRoomData + "  hasUser：" + hasUser)
                var handleDisconnect = false
                // When link room data arrived without the local user, the link is stopped here and
                // handleDisconnect prevents a second stop below.
                if (hasLinkRoomData) {
                    if (!hasUser) {
                        multiPkGroup.stopLinkManager()
                        handleDisconnect = true
                    }
                }
                // On the live side, the room counts as empty when the local user is missing. On
                // the viewer side, it counts as empty when initUid is missing. A null initUid
                // counts as not empty.
                val isLiveEmpty = if (multiPkGroup.isLive) {
                    !hasUser
                } else {
                    multiPkGroup.initUid?.let { uid ->
                        !multiPkGroup.hasUser(memberSetting, uid)
                    } ?: false
                }
                LogManager.getInstance2().logMessage("dy_layout", "handleDyLayoutSync status isLiveEmpty=$isLiveEmpty hasLinkRoomData=$hasLinkRoomData hasUser=$hasUser handleDisconnect=$handleDisconnect")

                if (hasLayout) {
                    multiPkGroup.dyManager.releaseResources()
                    // The "no members" case: live side without the local user, or a null or empty
                    // member list.
                    if ((multiPkGroup.isLive && isLiveEmpty) || memberSetting?.members == null || memberSetting.members.size <= 0) {
                        multiPkGroup.setLinkModeActive(false)
                        LogManager.getInstance2().logMessage("dy_layout", "hasLayout-nomember")
                        // With a seat limit, the dynamic layout type is applied. Otherwise,
                        // readiness is reported and loading users are cleared, but only when
                        // syncLayoutTypeChange returns true.
                        if (dataCenter.hasSeatLimit()) {
                            multiPkGroup.applyDynamicLayoutType()
                        } else if (multiPkGroup.syncLayoutTypeChange()) {
                            multiPkGroup.listener?.onMultiLinkManagerReady(multiPkGroup.linkManager)
                            multiPkGroup.loadingUsers.clear()
                        }
                        if (!handleDisconnect && hasLinkRoomData) {
                            multiPkGroup.stopLinkManager()
                        }
                        if (isLiveEmpty) {
                            multiPkGroup.removeLinkedUsersBridgeAll()
                        }
                    } else {
                        multiPkGroup.setLinkModeActive(true)
                        LogManager.getInstance2().logMessage("dy_layout", "hasLayout-hasmember")
                        multiPkGroup.applyDynamicLayoutType()
                        multiPkGroup.updateGiftAuthorList(memberSetting)
                        val members = memberSetting.members
                        multiPkGroup.requestFollowStates(members)
                        multiPkGroup.linkManager?.let { linkManager ->
                            memberSetting.members.forEach { member ->
                                if (TextUtils.equals(member.uid, authorId)) {
                                    val rect = dataCenter.getUserRect(authorId)
                                    if (linkManager.isLinked() && !rect.isEmpty) {
                                        linkManager.setViewLayout(member.pos, member.uid, rect, member.mediaViewPos, member.full)
                                    }
                                    multiPkGroup.changeLocalAudioVideo(linkManager, member)
                                } else if (!TextUtils.isEmpty(member.sn) && (member.isLinkedStatus || TextUtils.equals(multiPkGroup.initUid, member.uid))) {
                                    val userId = member.uid
                                    val userRect = dataCenter.getUserRect(userId)
                                    if (!userRect.isEmpty) {
                                        // The loading view is shown with video off when the
                                        // member's video is closed or forbidden, and only when the
                                        // member has a non-empty seat rect. Playback starts even
                                        // without a rect.
                                        multiPkGroup.showLoadingViewInternal(member.uid, member.sn, member.sn_h265, !member.isOpenVideo || member.video_forbid, true, member.setting?.mode)
                                    }
                                    linkManager.startPlay(member, userRect, false)
                                    multiPkGroup.listener?.onNetworkAlert(member.uid, member.setting?.mode)
                                }
                            }
                        }
                    }
                    // Seat bounds are pushed after both the member and no-member branches.
                    multiPkGroup.listener?.onVideoRectChanged(dataCenter.getSeatBounds())
                } else {
                    // Without a running layout, container views are removed first and members are
                    // handled by the layout manager directly.
                    multiPkGroup.dyManager.removeContainerViews()
                    if (!isLiveEmpty && memberSetting != null && memberSetting.members.size > 0) {
                        multiPkGroup.setLinkModeActive(true)
                        LogManager.getInstance2().logMessage("dy_layout", "noLayout-hasmember")
                        multiPkGroup.updateGiftAuthorList(memberSetting)
                        val members = memberSetting.members
                        multiPkGroup.requestFollowStates(members)
                        multiPkGroup.applyDynamicLayoutType()
                        // The link controller is attached only when a context was supplied.
                        context?.let { multiPkGroup.dyManager.attachLinkController(it, multiPkGroup.linkVideoController) }
                        multiPkGroup.dyManager.onMembersChanged(memberSetting.members, authorId)
                    } else {
                        multiPkGroup.setLinkModeActive(false)
                        LogManager.getInstance2().logMessage("dy_layout", "noLayout-nomember")
                        multiPkGroup.dyManager.releaseResources()
                        if (multiPkGroup.syncLayoutTypeChange()) {
                            multiPkGroup.listener?.onLinkStart()
                            multiPkGroup.listener?.onMultiLinkManagerReady(multiPkGroup.linkManager)
                        }
                        if (!handleDisconnect && hasLinkRoomData) {
                            multiPkGroup.stopLinkManager()
                        }
                        if (isLiveEmpty) {
                            multiPkGroup.removeLinkedUsersBridgeAll()
                        }
                    }
                    // onPkPrepare is always sent here; onPkFinished follows only if an earlier
                    // full render set isLowLatencyReady.
                    multiPkGroup.listener?.onPkPrepare()
                    if (multiPkGroup.isLowLatencyReady) {
                        multiPkGroup.listener?.onPkFinished()
                        multiPkGroup.isLowLatencyReady = false
                    }
                }

                // On the viewer side, a full render with layout enabled removes the remote stream
                // of initUid.
                if (multiPkGroup.isLayoutEnabled() && !multiPkGroup.isLive && it.version == 1) {
                    multiPkGroup.listener?.onRemoteStreamRemoved(multiPkGroup.initUid)
                }
            }

            // Pk info is forwarded whether or not a link manager exists.
            if (it.hasData) {
                multiPkGroup.listener?.onPkInfoReceived(it.data)
            }
        }

        // Processed for every completion, including null or stale results. Only non-live viewers
        // apply it.
        syncData.getSyncValue("link_room_member_setting")?.let { settingData ->
            if (!multiPkGroup.isLive) {
                val bean = settingData.bean as? MultiLinkBean
                bean?.let {
                    for (member in it.members) {
                        LogManager.getInstance2().logMessage("dy_layout", "link_room_member_setting  ${member.uid} - ${member.audio_forbid} - ${member.video_forbid}")
                        val linkMember = multiPkGroup.dyManager.getMemberBean(member.uid)
                        // An unknown member gets both flags sent (type 1 with the audio flag, type
                        // 2 with the video flag). A known member gets only the flags that differ
                        // from its current bean.
                        if (linkMember == null) {
                            multiPkGroup.setRemoteAvForbid(1, member.uid, member.audio_forbid)
                            multiPkGroup.setRemoteAvForbid(2, member.uid, member.video_forbid)
                        } else {
                            if (linkMember.audio_forbid != member.audio_forbid) {
                                multiPkGroup.setRemoteAvForbid(1, member.uid, member.audio_forbid)
                            }
                            if (linkMember.video_forbid != member.video_forbid) {
                                multiPkGroup.setRemoteAvForbid(2, member.uid, member.video_forbid)
                            }
                        }
                    }
                }
            }
        }
    }

}
