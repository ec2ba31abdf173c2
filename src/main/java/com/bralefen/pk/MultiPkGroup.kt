/*
 * Runs one multi-user link (co-streaming) session in a room by joining a DyManager, which renders
 * the dynamic layout and holds members and their rects in its data center, to a MultiLinkManager,
 * which publishes the local stream and plays the remote ones. Sync data enters through
 * handleDyLayoutSync, which updates the link room id, low-latency pull state and game room before
 * handing the rest to a worker task. Layout callbacks set in initView send rects to the link
 * manager, and link events come back through the MultiPkListener set in initLinkManager.
 * bindActivity must come before initLinkManager and the dialogs, and initData must come before
 * handleDyLayoutSync, because both return early without that state. The loadingUsers map records
 * the last stream ids per remote uid, so the loading view is only shown again for a new stream;
 * release, resetLinkState and onSwitchAccount tear the session down in different depths.
 */
package com.bralefen.pk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.engine.logfile.LogManager
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.PrepareLiveTipDialog
import com.bralefen.dylayout.DyDataListener
import com.bralefen.dylayout.DyManager
import com.bralefen.dylayout.LinkVideoController
import com.bralefen.dylayout.utils.PKJobWorker
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.DyViewListener
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.dynamicloader.FilesWishList
import com.bralefen.env.AppEnvLite
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import com.bralefen.h5plugin.bean.JSBridgeBean
import com.bralefen.live.bean.ItemData
import com.bralefen.live.dialog.LiveVirtualSelectDialog
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.live.utils.LiveUtils
import com.bralefen.manager.PreferenceManager
import com.bralefen.me.realname.ZhimaVerificationInputActivity
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.ogre.Ogre3DController
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.pk.bean.PreviewLiveH5Bean
import com.bralefen.pk.dialog.MultiAcceptDialog
import com.bralefen.pk.dialog.MultiLinkChangeModeDialog
import com.bralefen.pk.dialog.PreviewLiveDialog
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo
import com.bralefen.virtuallive.view.VirtualLiveSelectView
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import com.prinono.zego.MultiSyncData
import com.prinono.zego.MultiSyncPull
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback
import com.prinono.zego.syncpull.H5SyncPullObserver
import com.prinono.zego.widgets.LianMaiInviteDialog
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Wrapper for link-mode.
 */
class MultiPkGroup {
    /**
     * Main-thread handler; onUserRectChanged posts the display-rect refresh through it, so that
     * refresh always runs on the main looper after the link manager got the new rect.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Owns the layout views, the data center (members, rects, seat bounds) and the follow-state
     * map; nearly every method reads the current members from dyManager.dyContext.dataCenter
     * instead of keeping its own copy.
     */
    internal val dyManager = DyManager()
    /**
     * Read once at construction; only calcPreviewWidth uses it.
     */
    private val screenWidth = DisplayUtils.getScreenWidth(AppEnvLite.getContext())

    /**
     * Set by setLive. While true, requestFollowStates sends nothing, the link manager is told its
     * position is 0, own-rect updates are applied, and publish events stop playing the other
     * members instead of replaying them.
     */
    internal var isLive = false

    /**
     * Handed to dyManager.attachLinkController in rePlay when no layout is running; a member
     * change asks to confirm cancelling the link, and layout callbacks go straight to
     * linkManager.setViewLayout.
     */
    internal val linkVideoController = object : LinkVideoController {
        override fun onMemberChanged(member: MemberBean?, activity: Context?) {
            showCancelLinkDialog(activity)
        }

        override fun onVideoLayout(pos: Int, uid: String?, rect: Rect, mediaViewPos: Int, mode:Boolean) {
            // Reads the field once so the null check and the call use the same manager.
            val linkManager = linkManager
            linkManager?.setViewLayout(pos, uid, rect,mediaViewPos,mode)
        }
    }

    /**
     * The link control panel; its dismiss listener sets this back to null, so the next
     * showLinkControl builds a new one.
     */
    private var linkControl: MultiLinkControl? = null
    /**
     * Set by initData and cleared by resetLinkState; handleDyLayoutSync does nothing while this or
     * initUid is empty.
     */
    internal var liveId: String? = null
    /**
     * The room's own uid; members with this uid are played even when not in linked status, and
     * removeLinkedUsers keeps its stream unless isLive.
     */
    internal var initUid: String? = null
    /**
     * Built once on first showChangeModeDialog and reused; no dismiss listener clears it.
     */
    private var changeModeDialog: MultiLinkChangeModeDialog? = null
    /**
     * Reused across invites; beginLinkWithCheck dismisses it and sets it to null once a link
     * attempt goes past the tip dialog and verification.
     */
    private var acceptDialog: MultiAcceptDialog? = null
    private var previewLiveDialog: PreviewLiveDialog? = null
    /**
     * Cleared by its own dismiss listener, so each confirmation after a dismissal gets a new
     * dialog.
     */
    private var cancelLinkDialog: CustomDialogNew? = null
    private var virtualSelectDialog: LiveVirtualSelectDialog? = null
    /**
     * Set by bindActivity and cleared by release; initLinkManager, the dialogs and permission
     * requests need it and do nothing while it is null.
     */
    private var activity: FragmentActivity? = null
    internal var listener: PkGroupListener? = null
    /**
     * Created by initLinkManager; most stream operations in this class are no-ops while it is
     * null. release and resetLinkState release it but leave the field set.
     */
    internal var linkManager: MultiLinkManager? = null
    /**
     * Kept so a manager built later in initLinkManager also gets the controller.
     */
    private var ogreController: Ogre3DController? = null
    internal var syncPullObserver: H5SyncPullObserver? = null
    /**
     * Set through setLinkBean; updateGiftAuthorList prefers it to its argument whenever it has
     * users.
     */
    private var linkBean: MultiLinkBean? = null
    private var viewModel: MultiViewModel? = null
    /**
     * Changed only through setLinkModeActive; while false, onFirstFrameAvailable just clears
     * loadingUsers.
     */
    private var linkModeActive = false
    /**
     * Filled from the "stream.room_name" field of the "link_room" sync key, and cleared by every
     * resetLowLatencyState call.
     */
    private var linkRoomName: String? = null //有链接房间才会有值
    private var enterLinkMode = false //低延时业务上（接通主播后才进入连麦模式）
    /**
     * Guards startLowLatencyPull so it runs once until resetLowLatencyState clears this in
     * low-latency mode.
     */
    private var lowLatencyPullStreamStarted = false //低延时业务是否已调用开始拉流
    /**
     * The layout type that was in use before the dynamic layout was applied;
     * applyDynamicLayoutType saves it once, and syncLayoutTypeChange restores it and puts Unknown
     * back.
     */
    private var layoutType = LiveLayoutManager.LayoutType.Unknown
    /**
     * True only when the local user is a link member whose video is open; passed to the control
     * panel.
     */
    private val hasOpenVideo: Boolean
        get() {
            val memberBean = dyManager.getMemberBean(UserUtilsLite.getUserId())
            return memberBean != null && memberBean.isOpenVideo
        }

    /**
     * Per remote uid, the stream ids (sn and its H.265 variant), the link flag and whether a first
     * frame came, as last seen by showLoadingViewInternal or onFirstFrameAvailable; these are
     * compared to skip re-showing the loading view for the same stream.
     */
    internal val loadingUsers = HashMap<String, LoadingUser>()
    /**
     * Set to true for a uid when the link manager reports it published, and emptied on
     * onStopNormalPublish; this map is separate from the dyContext follow states.
     */
    private val mFollowStates: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Second argument of bindActivity; calcPreviewWidth subtracts it when there is at most one
     * user.
     */
    private var sideWidth = 0
    private var viewModelLinkBean = false
    /** Set once a full dynamic layout was rendered; cleared when the layout goes away. */
    internal var isLowLatencyReady = false
    /** The keys the last dynamic-layout sync changed. */
    internal var lastChangedKeys: HashSet<String>? = null

    /**
     * Returns true only when libZegoAVKit.so is already downloaded. Otherwise it starts a download
     * of every module in FilesWishList.ALL and returns false, so callers skip the low-latency pull
     * this time and a later sync retries.
     */
    private fun ensureZegoSoReady(): Boolean {
        var ready = false
        val fileList = listOf("libZegoAVKit.so")
        val isDownloaded: Boolean =
            DynamicLoaderMgr.getInstance().isDownloaded(fileList)

        LogManager.getInstance().i(TAG, "---multilink---check isZegoSoDownloaded："  + isDownloaded)
        if (isDownloaded) {
            ready = true
        } else {
            //表示只下载不加载.不传递任何context,仅作下载使用，用于发起更新
            val id = HashMap<String, Int>()
            // Every module of the wish list is queued, not only the Zego library that was checked.
            for (module in FilesWishList.ALL) {
                id[module] = 100
            }
            DynamicLoaderMgr.getInstance().download(null, id)
        }
        return ready
    }

    /**
     * Mode 1 calls changeLinkMode(false, …) and mode 2 changeLinkMode(true, …); any other value is
     * ignored.
     */
    fun setLinkMode(mode: Int, isFullScreenMode: Boolean) {
        when (mode) {
            1 -> {
                linkManager?.changeLinkMode(false, isFullScreenMode)
            }
            2 -> {
                linkManager?.changeLinkMode(true, isFullScreenMode)
            }
        }
    }

    internal fun stopLinkManager() {
        linkManager?.closeLink()
    }

    /**
     * Quality -1 sends {"status":0} to viewModel.onMicInvitationResult and starts nothing. Other
     * values pass three gates in order: the notice tip (when isShowDialog and a notice text
     * exists), real-name verification, then the camera permission, whose callback gets quality,
     * mJson and this group. Example: quality 2, isShowDialog true, notice set → tip shown and
     * return; onSure calls beginLinkWithCheck(2, false), which skips the tip, checks verification,
     * requests the permission and dismisses the accept dialog.
     */
    private fun beginLinkWithCheck(quality: Int, isShowDialog: Boolean) {
        val mJson = JSONObject()
        if (quality == -1) {
            mJson.put("status", 0)
            viewModel?.onMicInvitationResult(mJson)
        } else {
            val noticeInfo = PreferenceManager.getLinkNoticeInfo()
            if (isShowDialog && !TextUtils.isEmpty(noticeInfo)) {
                // Null only when no activity is bound; then the tip is skipped and the
                // verification gate runs.
                val prepareLiveTipDialog = activity?.let {
                    val tipDialog = PrepareLiveTipDialog(it)
                    tipDialog
                }
                if (prepareLiveTipDialog != null) {
                    prepareLiveTipDialog.run {
                        setContent(noticeInfo)
                        setDismissListener(object : PrepareLiveTipDialog.DismissListener {
                            override fun onCancel() {

                            }

                            // "Confirm with checked" stops future tips through the preference, but
                            // does not begin the link itself.
                            override fun onConfirmWithChecked() {
                                PreferenceManager.setShowLinkNotice(false)
                            }

                            // Re-enters with isShowDialog false so the tip is not shown again in
                            // this flow.
                            override fun onSure() {
                                beginLinkWithCheck(quality, false)
                            }
                        })
                        show()
                    }
                    return
                }
            }

            // Unverified users get a toast and the verification screen; the return also leaves the
            // accept dialog open.
            if (!UserUtilsLite.hasRealNameVerified()) {
                ToastUtils.showToast(
                    AppEnvLite.getContext(),
                    "未实名认证不能进行该操作哦！"
                )
                activity?.startActivity(
                    Intent(
                        activity,
                        ZhimaVerificationInputActivity::class.java
                    )
                )
                return
            }

            // The link itself starts from the permission callback, not from here.
            PermissionManager().requestCameraOnly(
                activity,
                MultiPkGroupBeginLinkWithCheckCallback(quality, mJson, this)
            )
        }
        // Reached for quality -1 and after the permission request; the tip and verification paths
        // return before it.
        acceptDialog?.dismiss()
        acceptDialog = null
    }

    /**
     * Acts only while the manager is publishing. A setting mode, if present, goes to the engine
     * and to the network alert; then local video and audio are muted opposite to the member's open
     * flags. Example: isOpenVideo false, isOpenAudio true → muteLocalVideo(true),
     * muteLocalAudio(false), and the listener gets (false, true).
     */
    internal fun changeLocalAudioVideo(pk: MultiLinkManager, member: MemberBean) {
        if (pk.isPublishing()) {
            LogManager.getInstance().i(TAG, "changeLocalAudioVideo uid:" + member.uid + " audio:" + member.isOpenAudio + " video:" + member.isOpenVideo + " avflag:" + member.setting?.av_flags)
            val setting = member.setting
            if (setting != null) {
                val mode = setting.mode
                if (mode != null) {
                    pk.changeMode(mode, setting.mode_setting)
                    listener?.onNetworkAlert(member.uid, mode)
                }
            }
            val local_audio = member.isOpenAudio
            pk.muteLocalVideo(!member.isOpenVideo)
            pk.muteLocalAudio(!local_audio)
            listener?.onLinkMediaStateChanged(false, local_audio)
        }
    }

    /**
     * Asks the server which members the user follows, for viewers only. Uids are joined with a
     * trailing comma, e.g. [A, null, B] → "A,B,"; an empty join sends no request. Failures are
     * ignored.
     */
    internal fun requestFollowStates(members: List<MemberBean?>) {
        if (isLive) {
            return
        }
        val uids = StringBuilder()
        for (member in members) {
            if (member != null) {
                uids.append(member.uid)
                uids.append(",")
            }
        }
        if (TextUtils.isEmpty(uids)) {
            return
        }
        val requestListener = object : ModelRequestListener<BaseBean> {
            override fun onResponse(response: BaseBean) {
                // A response that arrives after the listener reports destroyed is dropped.
                if (listener?.isDestroyed() == true) {
                    return
                }
                // Data that is not a JSON object ends the handler without changing any state.
                val json = try {
                    JSONObject(response.data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                } ?: return
                val users = json.optJSONObject("users") ?: return
                val multiLinkBean = dyManager.multiLinkBean
                // Iterates the current link members in dyManager rather than the uids that were
                // requested; a uid missing from "users" is stored as not followed, because
                // optBoolean defaults to false.
                val linkMembers = multiLinkBean?.members ?: return
                for (member in linkMembers) {
                    val user: AuchorBean = member?.user ?: continue
                    if (TextUtils.isEmpty(user.getUid())) {
                        continue
                    }
                    val uid = user.getUid()
                    dyManager.dyContext.setFollowState(uid, users.optBoolean(uid))
                }
                // The whole map is pushed, not just the changed entries.
                listener?.onFollowStatesUpdated(dyManager.dyContext.getFollowStates())
            }

            override fun onAsyncResponse(bean: BaseBean) {}

            override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {}
        }
        UserNetHelper.checkIsFollowed(uids.toString(), requestListener)
    }

    private fun closeLinkControl() {
        linkControl?.close()
    }

    /**
     * Builds the gift author list from linkBean when it has users, else from source. Members
     * without a user bean and the local user are skipped; the rest get feature level, seat pos and
     * known follow state copied onto their user bean. Example: members [me, B(pos 2), C(user
     * null)] → members [B] and authorIds [(B, B's live id)]. With no members the listener is not
     * called and keeps its previous list.
     */
    internal fun updateGiftAuthorList(source: MultiLinkBean?) {
        val qnLinkMembers = if(linkBean != null && linkBean?.hasUser() == true) linkBean else source
        if (qnLinkMembers?.members == null || qnLinkMembers.members.size == 0) {
            return
        }
        val uid = UserUtilsLite.getUserId()
        val members = ArrayList<AuchorBean>()
        val authorIds = ArrayList<MultipkGiftAuthorViewManager.PKMember>()
        val followMap = dyManager.dyContext.getFollowStates()
        for (qnLinkMember in qnLinkMembers.members) {
            if (qnLinkMember.user == null) continue
            if (TextUtils.equals(uid, qnLinkMember.uid)) continue
            qnLinkMember.user.feature_level = qnLinkMember.getFeatureLevel()
            qnLinkMember.user.pos = qnLinkMember.pos
            members.add(qnLinkMember.user)

            // Follow state is copied only when the map has an entry, so the bean keeps its own
            // value otherwise.
            val bFollowed = followMap[qnLinkMember.user.getUid()]
            if (bFollowed != null) {
                qnLinkMember.user.followed = bFollowed
            }
            authorIds.add(MultipkGiftAuthorViewManager.PKMember(qnLinkMember.uid, qnLinkMember.live_id))
        }
        listener?.onPkMembersUpdated(members, authorIds)
    }


    /**
     * Closes the control panel and dismisses every dialog; fields whose dismiss listeners clear
     * them become null, while the change-mode and accept dialogs are kept for reuse.
     */
    fun stopAllLinkDialogs() {
        closeLinkControl()
        dismissChangeModeDialog()
        dismissAcceptDialog()
        dismissVirtualSelectDialog()
        dismissPreviewDialog()
        dismissCancelLinkDialog()
    }

    /**
     * After this the activity is null, so initLinkManager and every dialog method return early
     * until bindActivity runs again; the dyManager is destroyed and the listener dropped, so later
     * callbacks reach no listener.
     */
    fun release() {
        stopAllLinkDialogs()
        loadingUsers.clear()
        linkManager?.release()
        dyManager.destroy()
        listener = null
        closeLinkControl()
        ogreController = null
        activity = null
    }


    /**
     * Reuses an open dialog but sets its listeners on every call, so the isDy of the latest call
     * applies. OK disconnects the link and, with isDy, also asks the listener to close; touching
     * outside or pressing back cannot dismiss it.
     */
    fun showCancelLinkDialog(context: Context?, isDy: Boolean = false) {
        if (context == null) {
            return
        }
        if (cancelLinkDialog == null) {
            cancelLinkDialog = CustomDialogNew(context)
        }
        // Clearing the field on dismiss makes the next call build a fresh dialog.
        cancelLinkDialog?.setOnDismissListener {
            cancelLinkDialog = null
        }
        cancelLinkDialog?.setCanceledOnTouchOutside(false)
        cancelLinkDialog?.setCancelable(false)
        cancelLinkDialog?.setCancelText("取消")
        cancelLinkDialog?.setTitleText("断开连麦")
        cancelLinkDialog?.setContentText("确认断开您的连麦吗?")
        cancelLinkDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun onCLickOk() {
                linkManager?.disconnect()

                if (isDy) {
                    listener?.close()
                }
            }

            override fun Trigger(obj: Any?) {}

            override fun onClickCancel() {}
        })

        cancelLinkDialog?.show()
    }

    /**
     * The render change always reaches the listener first. With link mode off the loading map is
     * cleared and nothing else runs. Otherwise the link flag comes from linkManager.isLinked in
     * low-latency mode and from renderType == PlayerLink otherwise. A null uid or sn, or the local
     * uid, only hides loading; for a remote stream the record is updated and loading hidden unless
     * the member's mode is "audio".
     */
    fun onFirstFrameAvailable(uid: String?, sn: String?, renderType: RenderItemInfo.RenderType?) {

        listener?.onRenderItemChanged(uid, sn, renderType)

        if (!linkModeActive) {
            loadingUsers.clear()
            return
        }

        val isLink = if (listener?.isLowLatency() == true) {
            linkManager?.isLinked() == true
        } else {
            renderType == RenderItemInfo.RenderType.PlayerLink
        }

        LogManager.getInstance().i(TAG, "multipkgroup onFirstFrameAvailable  uid=$uid, sn=$sn, renderType=$renderType,  link=$isLink")
        if (uid == null || sn == null || TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            hideLoadingView(uid)
            return
        }

        var loadingUser = loadingUsers[uid]
        LogManager.getInstance().i(TAG, "multipkgroup onFirstFrameAvailable loadingUser uid=" + uid + " mode="+ dyManager.getMemberBean(uid)?.setting?.mode + " - loadingUser = " + loadingUser?.link + '-'+isLink + "  sn="+ loadingUser?.sn+ '-'+sn)
        if (loadingUser == null) {
            // A first frame for a uid without a record creates one with sn used for both ids and
            // firstFrame already true.
            loadingUser = LoadingUser(sn, sn, isLink, true)
            loadingUsers[uid] = loadingUser
        }
        // Overwrites both ids with this sn and marks the first frame, so a later
        // showLoadingViewInternal for the same stream returns without muting.
        loadingUser.sn = sn
        loadingUser.snH265 = sn
        loadingUser.firstFrame = true
        loadingUser.link = isLink
        if (loadingUser.link == isLink && (TextUtils.equals(loadingUser.sn, sn) || TextUtils.equals(loadingUser.snH265, sn))) {
            if (!TextUtils.equals(dyManager.getMemberBean(uid)?.setting?.mode, "audio")) {
                hideLoadingView(uid)
            }
        } else {
            LogManager.getInstance().i(TAG, "multipkgroup ignore hideLoadingView $uid  link=$isLink, sn=$sn")
        }

        // Reapplies the member's audio (1) and video (2) forbid flags, so a newly arrived stream
        // gets the forbid state the data center holds.
        dyManager.dyContext.dataCenter.findMember(uid)?.let {
            setRemoteAvForbid(1, uid, it.audio_forbid)
            setRemoteAvForbid(2, uid, it.video_forbid)
        }
    }

    /**
     * Unmutes the uid's view in dyManager, which ends the loading display; a null uid is ignored.
     */
    private fun hideLoadingView(uid: String?) {
        if (uid == null) {
            return
        }
        LogManager.getInstance().i(TAG, "multipkgroup playVideo hideLoadingView " + uid)
        dyManager.setMuted(uid, false, dyManager.isRunning())
    }

    /**
     * Shows the loading view (mutes the tile) for a remote stream unless the same stream is
     * already tracked. The stream counts as the same when either incoming id equals either stored
     * id, the link flag matches (ignored in low-latency mode), and the mode is not "audio" unless
     * a first frame came. Example: stored sn "a", snH265 "b", firstFrame true; call with sn "b",
     * mode "video" → returns. Call with sn "c", snH265 "d" → record updated, tile muted. The hide
     * argument only reaches the logs; any exception is printed and swallowed.
     */
    internal fun showLoadingViewInternal(uid: String, sn: String, snH265: String?, hide: Boolean, hasLayout: Boolean, mode: String?) {
        try {
            LivingLog.trace(TAG)
            val isLowLatency = listener?.isLowLatency() == true
            val isLink = linkManager?.isLinked() == true
            LivingLog.info(TAG, "multipkgroup showLoadingView enter " + uid + " sn=" + sn + " snH265=" + snH265 + " link=" + isLink + " hide=" + hide + ", hasLayout=" + hasLayout + " mode=" + mode + " isLowLatency:" + isLowLatency)
            if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                return
            }
            val loadingUser = loadingUsers[uid]
            LogManager.getInstance().i(TAG, "multipkgroup showLoadingView check sn=" + loadingUser?.sn + " sn265=" + loadingUser?.snH265 + " link=" + loadingUser?.link + " hide=" + hide + ", hasLayout=" + hasLayout + " mode=" + mode + " isfirstframe=" + loadingUser?.firstFrame)
            // The same stream is already being loaded or shown for this user
            if (loadingUser != null
                && (TextUtils.equals(loadingUser.sn, sn) || TextUtils.equals(loadingUser.snH265, sn)
                        || TextUtils.equals(loadingUser.snH265, snH265) || TextUtils.equals(loadingUser.sn, snH265))
                && (isLowLatency || loadingUser.link == isLink)
                && (!TextUtils.equals(mode, "audio") || loadingUser.firstFrame)
            ) {
                return
            }
            if (loadingUser == null) {
                // A new record starts with firstFrame false, so audio-mode calls keep re-showing
                // loading until onFirstFrameAvailable sets it.
                loadingUsers[uid] = LoadingUser(sn, snH265, isLink, false)
            } else {
                // An existing record keeps its firstFrame flag when its ids change.
                loadingUser.sn = sn
                loadingUser.snH265 = snH265
                loadingUser.link = isLink
            }
            LogManager.getInstance().i(TAG, "multipkgroup showLoadingView show sn=" + sn + " snH265=" + snH265 + " link=" + isLink + " hide=" + hide + ", hasLayout=" + hasLayout + " mode=" + mode)
            dyManager.setMuted(uid, true, hasLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Updates the container visibility from the listener, then pushes current rects to the link
     * manager. With the layout running, the local user's rect is applied only while linked; other
     * members need an sn and either linked status or being initUid, and every rect must be
     * non-empty; unused widgets are freed afterwards. Without the layout the dyManager state is
     * reset.
     */
    fun onLayoutChanged() {
        val hasLayout = dyManager.isRunning()
        val uid = UserUtilsLite.getUserId()
        val dataCenter = dyManager.dyContext.dataCenter
        val members = dataCenter.getMultiLinkBean()
        // Visibility changes even when the member list is empty or no link manager exists, because
        // those checks come later.
        if (listener?.isHideLinkView() == true) {
            dyManager.containerView?.visibility = View.INVISIBLE
        } else {
            dyManager.containerView?.visibility = View.VISIBLE
            LivingLog.debug(TAG, "MultiPKGroup.setDisplayRect")
        }
        if (members?.members == null || members.members.size <= 0) {
            return
        }


        if (hasLayout) {
            LogManager.getInstance().i(TAG, "onLayoutChanged hasLayout-hasmember")
            // Without a link manager there is nothing to lay out; the visibility change above
            // still applies.
            val pk = linkManager ?: return
            for (member in members.members) {
                if (TextUtils.equals(member.uid, uid)) {
                    val a = dataCenter.getUserRect(uid)
                    if (pk.isLinked() && !a.isEmpty) {
                        pk.setViewLayout(member.pos,member.uid, a, member.mediaViewPos,member.full)
                    }
                } else if (!TextUtils.isEmpty(member.sn)) {
                    if (member.isLinkedStatus() || TextUtils.equals(initUid, member.uid)) {
                        val a = dataCenter.getUserRect(member.uid)
                        if (!a.isEmpty) {
                            pk.setViewLayout(member.pos,member.uid, a, member.mediaViewPos,member.full)
                        }
                    }
                }
            }
            pk.releaseUnusedWidgets()
        } else {
            LogManager.getInstance().i(TAG, "onLayoutChanged noLayout-hasmember")
            dyManager.resetState()
        }
    }

    fun setLinkMuted(isMute: Boolean) {
        linkManager?.setMuted(isMute)
    }

    /**
     * Stops all playback after 1 s and calls rePlay after 2 s, so playback restarts one second
     * after everything stopped.
     */
    fun delayedRePlay(context: Context?) {
        ThreadUtils.postDelayed({
            linkManager?.stopAllPlay()
        }, 1000L)

        ThreadUtils.postDelayed({
            rePlay(context)
        }, 2000L)
    }

    /**
     * Restarts playback from the data center's members, but only when they include initUid, or the
     * local uid when initUid is null. With the layout running, the local user's rect and local
     * audio/video state are applied; other eligible members get the loading view when their rect
     * is non-empty and are started even with an empty rect. Without the layout, the members go to
     * dyManager after attaching the video controller.
     */
    fun rePlay(context: Context?) {
        val hasLayout = dyManager.isRunning()
        val uid = UserUtilsLite.getUserId()
        val dataCenter = dyManager.dyContext.dataCenter
        val members = dataCenter.getMultiLinkBean()

        if (!hasUser(members, initUid ?: uid)) {
            return
        }

        if (members?.members == null || members.members.size <= 0) {
            return
        }

        if (hasLayout) {
            LogManager.getInstance().i(TAG, "rePlay hasLayout-hasmember")
            val pk = linkManager ?: return

            var linkBean: MultiLinkBean? = null
            // The listener's sync bean is used only for reapplying forbid flags afterwards; a bean
            // of another type is ignored.
            val syncData = listener?.getSyncValue()?.bean
            if (syncData is MultiLinkBean) {
                linkBean = syncData
            }
            for (member in members.members) {
                if (TextUtils.equals(member.uid, uid)) {
                    val a = dataCenter.getUserRect(uid)
                    if (pk.isLinked() && !a.isEmpty) {
                        pk.setViewLayout(member.pos,member.uid, a, member.mediaViewPos, member.full)
                    }
                    changeLocalAudioVideo(pk, member)
                } else {
                    // Same eligibility as in onLayoutChanged: a stream id is required, plus linked
                    // status or being the room's own uid.
                    if (TextUtils.isEmpty(member.sn)
                        || !member.isLinkedStatus() && !TextUtils.equals(initUid, member.uid)) {
                        continue
                    }
                    val a = dataCenter.getUserRect(member.uid)
                    if (!a.isEmpty) {
                        showLoadingViewInternal(member.uid, member.sn, member.sn_h265, !member.isOpenVideo || member.video_forbid, true, member.setting?.mode)
                    }
                    pk.startPlay(member, a, false)
                }
                // Runs after each member inside the loop, not once at the end.
                pk.releaseUnusedWidgets()
            }

            linkBean?.let {
                if(it.members !=null){
                    for (member in it.members) {
                        setRemoteAvForbid(1, member.uid, member.audio_forbid)
                        setRemoteAvForbid(2, member.uid, member.video_forbid)
                    }
                }
            }


        } else {
            LogManager.getInstance().i(TAG, "rePlay noLayout-hasmember")
            if (context != null) {
                dyManager.attachLinkController(context, linkVideoController)
            }
            dyManager.onMembersChanged(members.members, uid)
        }
    }

    fun stopLinkAndDismiss() {
        dismissPreviewDialog()
        linkManager?.stopLink()
    }

    /**
     * Display width minus the screen width captured at construction, minus sideWidth for one user
     * or DisplayUtils.dip2px(users) for several. Example: display 2000, screenWidth 1080, users 1,
     * sideWidth 40 → 880.
     */
    internal fun calcPreviewWidth(users: Int): Int {
        val displayWidth = DisplayUtils.getDisplayWidth()
        return displayWidth - screenWidth - if (users > 1) DisplayUtils.dip2px(users.toFloat()) else sideWidth
    }

    fun setLinkAudioMuted(isMuted: Boolean) {
        linkManager?.setAudioMuted(isMuted)
    }

    fun restartLinkMode() {
        linkManager?.restart()
    }

    /**
     * Stops every member's stream and clears the link bean, loading records, control panel, layout
     * context, container views and resources, then tells the listener. Unlike resetLinkState it
     * keeps liveId, initUid, the saved layout type and the link manager.
     */
    fun onSwitchAccount() {
        LogManager.getInstance().i(TAG, "onSwitchAccount")
        val dataCenter = dyManager.dyContext.dataCenter
        val multiLinkBean = dataCenter.getMultiLinkBean()
        if (multiLinkBean?.members != null) {
            for (member in multiLinkBean.members) {
                if (member == null) continue
                val pk = linkManager ?: continue
                pk.stopPlay(member.uid)
            }
        }
        dataCenter.removeMultiLinkBean()
        loadingUsers.clear()
        closeLinkControl()
        dyManager.clearContext()
        dyManager.removeContainerViews()
        dyManager.releaseResources()
        listener?.onLinkCleared()
    }


    /**
     * A null uid is ignored.
     */
    fun setFollowState(targetUid: String?, followed: Boolean) {
        targetUid?.let {
            dyManager.dyContext.setFollowState(it, followed)
        }
    }

    /**
     * Clears the ids, so handleDyLayoutSync does nothing until initData runs again. It stops every
     * member's stream, restores the saved layout type, clears loading records and the control
     * panel, resets dyManager, tells the listener, releases the link manager and resets
     * low-latency state.
     */
    fun resetLinkState() {
        initUid = null
        liveId = null
        val data = dyManager.dyContext.dataCenter.getMultiLinkBean()
        if (data?.members != null) {
            for (member in data.members) {
                if (member == null) continue
                val pk = linkManager ?: continue
                pk.stopPlay(member.uid)
            }
        }

        // Runs before the layout state is reset, while the listener can still switch back to the
        // saved type.
        syncLayoutTypeChange()
        viewModelLinkBean = false
        loadingUsers.clear()
        closeLinkControl()
        dyManager.resetState()
        listener?.onLinkCleared()
        linkManager?.release()
        resetLowLatencyState()
    }

    /**
     * Null while no link manager exists.
     */
    val linkEngine: QHLiveCloudHostInEngine?
        get() = linkManager?.getHostInEngine()


    fun getMemberBean(uid: String?): MemberBean? {
        return dyManager.getMemberBean(uid)
    }

    /**
     * The link id dyManager holds, which sync and publish events set through setLinkId and
     * setLinkIdDefault.
     */
    val authorId: String?
        get() = dyManager.linkId

    fun getMultiLinkBean(): MultiLinkBean? {
        return dyManager.multiLinkBean
    }

    /**
     * Acts on the local stream: status 2 calls muteLocalVideo and 1 calls muteLocalAudio; other
     * values are ignored. The numbering is the same as in setRemoteAvForbid.
     */
    fun setRemoteMediaMute(status: Int, isOn: Boolean) {
        when (status) {
            2 -> {
                linkManager?.muteLocalVideo(isOn)
            }

            1 -> {
                linkManager?.muteLocalAudio(isOn)
            }
        }
    }

    fun setLinkBean(link: MultiLinkBean?) {
        this.linkBean = link
    }

    /** The link members the room's H5 page reports (its member list), apart from the link's own bean. */
    var h5LinkBean: MultiLinkBean? = null

    /**
     * One helper per group; getSyncHelper always returns this instance.
     */
    private val syncHelper = SyncHelper()

    fun getSyncHelper(): SyncHelper = syncHelper

    /** Takes the H5 page's member list: the listed members that are linked are played. */
    inner class SyncHelper {
        /**
         * Accepts objects carrying "uid" or plain strings; empty uids are dropped. Example:
         * [{"uid":"7"},"9",{}] → ["7","9"], which are handed to handleLinkedMembers.
         */
        fun onSyncList(data: JSONArray?) {
            if (data == null) return
            val uids = ArrayList<String>()
            for (i in 0 until data.length()) {
                val uid = data.optJSONObject(i)?.optString("uid") ?: data.optString(i)
                if (!TextUtils.isEmpty(uid)) uids.add(uid)
            }
            handleLinkedMembers(uids)
        }
    }

    /** The H5 page put newUid (the local user when isSelf) on seat seatIndex: the layout follows. */
    fun updateSeat(seatIndex: Int, newUid: String?, isSelf: Boolean) {
        // An unknown member ends the call; otherwise only its pos changes and the full relayout
        // runs.
        val member = getMemberBean(if (isSelf) UserUtilsLite.getUserId() else newUid) ?: return
        member.pos = seatIndex
        onLayoutChanged()
    }

    /** Mutes the member on seat seatIndex: the local user's microphone, else the member's sound here. */
    fun setSeatMuted(seatIndex: Int, mute: Boolean) {
        // Takes the first member on that seat; an empty seat ends the call.
        val member = getMultiLinkBean()?.members?.firstOrNull { it != null && it.pos == seatIndex } ?: return
        if (TextUtils.equals(member.uid, UserUtilsLite.getUserId())) {
            linkManager?.muteLocalAudio(mute)
        } else if (member.uid != null) {
            // Remote members are muted through the audio forbid path (status 1), which also
            // updates their bean and tile state.
            setRemoteAvForbid(1, member.uid, mute)
        }
    }

    /** The PK ends here: its dialogs close, the local stream and the members' streams stop. */
    fun exitPk() {
        stopAllLinkDialogs()
        linkManager?.closeLink()
    }

    /** Stops publishing the local stream; with keepPlaying the members' streams go on. */
    fun stopPublish(keepPlaying: Boolean) {
        if (keepPlaying) linkManager?.stopLink() else linkManager?.closeLink()
    }

    /**
     * Reads the data center's rect for the uid.
     */
    fun getMemberRect(uid: String): Rect? {
        return dyManager.dyContext.dataCenter.getUserRect(uid)
    }

    fun setSyncPullObserver(syncPullObserver: H5SyncPullObserver?) {
        this.syncPullObserver = syncPullObserver
    }

    /**
     * Empty string while no link manager exists.
     */
    val linkStreamId: String
        get() = linkManager?.getStreamId() ?: ""

    fun clearLayout() {
        dyManager.clearLayout()
    }

    fun isLinkJoined(): Boolean {
        return linkManager != null && linkManager?.isLinked() == true
    }

    /** A multi-PK is on while this group's link is joined. */
    fun isMultiPk(): Boolean = isLinkJoined()

    /**
     * False for null members.
     */
    internal fun hasUser(members: MultiLinkBean?, uid: String?): Boolean {
        return members != null && members.hasUser(uid)
    }

    /**
     * Does nothing unless the dynamic layout is running. It asks the listener for LAND_SPLIT_EQUAL
     * in full-screen layouts and PORTAL_DYNAMIC_MODE otherwise. The returned previous type is
     * saved only while nothing is saved, so repeated calls keep the first original type for
     * syncLayoutTypeChange.
     */
    internal fun applyDynamicLayoutType() {
        if (!isLayoutEnabled()) {
            return
        }
        val value = listener
        if (value != null) {
            val previous = value.adjustLayoutType(
                if (dyManager.dyContext.dataCenter.isFullScreen) LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL
                else LiveLayoutManager.LayoutType.PORTAL_DYNAMIC_MODE
            )
            if (layoutType == LiveLayoutManager.LayoutType.Unknown) {
                layoutType = previous
            }
        }
    }


    /**
     * Starts the low-latency pull at most once between resets. It needs low-latency mode, a room
     * name from "link_room" and enterLinkMode from "live_link". Example: the room name arrives
     * first → nothing happens; once live_link sets enterLinkMode the second call starts the pull.
     */
    private fun startLowLatencyPullStream() {
        LogManager.getInstance().i(TAG, "---multilink---startLowLatencyPullStream lowLatencyPullStreamStarted:" + lowLatencyPullStreamStarted)
        if (lowLatencyPullStreamStarted) {
            return
        }
        if (listener != null && listener?.isLowLatency() == true) {
            LogManager.getInstance().i(TAG, "---multilink---startLowLatencyPullStream linkRoomName:$linkRoomName  enterLinkMode:$enterLinkMode")
            if (!TextUtils.isEmpty(linkRoomName) && enterLinkMode) {
                // The flag is set before the call, so a repeated sync cannot start a second pull.
                lowLatencyPullStreamStarted = true
                linkManager?.startLowLatencyPull(linkRoomName!!)
            }
        }
    }

    /**
     * The room name is always cleared, but the two flags only in low-latency mode.
     */
    private fun resetLowLatencyState() {
        linkRoomName = null
        if (listener != null && listener?.isLowLatency() == true) {
            enterLinkMode = false
            lowLatencyPullStreamStarted = false
            LogManager.getInstance().i(TAG, "---multilink---resetLowLatencyState linkRoomName:" + linkRoomName + "  enterLinkMode:" + enterLinkMode + "  lowLatencyPullStreamStarted:" + lowLatencyPullStreamStarted + " ")
        }
    }

    /**
     * Status 1 is audio and 2 is video. The dyManager tile state changes for any status; for 1 and
     * 2 the engine and the member bean's forbid flag follow, and a video change also refreshes the
     * member's media view when an activity is bound. Other status values only reach setChildState.
     */
    fun setRemoteAvForbid(status: Int, targetUid: String, isForbid: Boolean) {
        LogManager.getInstance().i(
            TAG,
            "setRemoteAudioVideoDisable $status  $targetUid  $isForbid"
        )
        dyManager.setChildState(targetUid, status, isForbid)
        when (status) {
            2 -> {
                linkManager?.setRemoteVideoForbid(targetUid, isForbid)
                dyManager.getMemberBean(targetUid)?.let {
                    it.video_forbid = isForbid
                }
                val mediaView = dyManager.dyContext.getMediaView(targetUid)
                if (mediaView != null) {
                    activity?.let {
                        mediaView.refreshView(it, false)
                    }
                }

            }

            1 -> {
                linkManager?.setRemoteAudioForbid(targetUid, isForbid)
                dyManager.getMemberBean(targetUid)?.let {
                    it.audio_forbid = isForbid
                }
            }


        }
    }


    fun setLinkUpdateListener(listener: OnLinkUpdateFrameListener?) {
        linkManager?.setLinkUpdateFrameListener(listener)
    }

    /**
     * False when there is no link bean or it has no users.
     */
    fun hasLinkUser(): Boolean {
        val dataCenter = dyManager.dyContext.dataCenter
        val multiLinkBean = dataCenter.getMultiLinkBean()
        return multiLinkBean != null && multiLinkBean.hasUser()
    }

    fun setPkGroupListener(listener: PkGroupListener) {
        this.listener = listener
    }

    fun dismissLinkControl() {
        closeLinkControl()
    }


    /**
     * Builds the dialog and its listener once, but refreshes its data with the current liveId,
     * authorId and stream id on every show; a disconnect there opens the cancel confirmation.
     */
    fun showChangeModeDialog() {
        if (activity == null) return
        if (changeModeDialog == null) {
            changeModeDialog = MultiLinkChangeModeDialog(activity!!)
            changeModeDialog!!.setChangeModeListener(object : MultiLinkChangeModeDialog.ChangeModeListener {
                override fun onDisconnect() {
                    showCancelLinkDialog(activity)
                }

                override fun onModeChanged(mode: String) {
                    LiveUtils.changeLinkMode(liveId, authorId, mode)
                }
            })
        }
        changeModeDialog?.setData(liveId, authorId, linkStreamId)
        changeModeDialog?.show()
    }

    /**
     * Ends early when the activity is finishing, or when a manager exists but is not linked; with
     * no manager at all the panel still opens. Audio counts as forbidden when the local member's
     * setting does not both allow and open audio. Most panel actions close the panel before
     * opening the next UI.
     */
    fun showLinkControl(context: Activity?) {
        if (context == null || context.isFinishing) {
            return
        }

        val pk = linkManager
        if (pk != null && !pk.isLinked()) {
            return
        }

        if (linkControl == null) {
            linkControl = MultiLinkControl(context)
            linkControl!!.setOnDismissListener { linkControl = null }
        }
        var hasForbiddenAudio = false
        val member = dyManager.getMemberBean(UserUtilsLite.getUserId())
        if (member?.setting != null) {
            hasForbiddenAudio = !member.setting.isAllowAndOpenAudio
        }

        linkControl?.show(context, object : LianmaiCtrlCallback {
            override fun onVirtualBackground() {
                showVirtualSelectDialog(false)
            }

            override fun onDisconnect() {
                closeLinkControl()
                showCancelLinkDialog(context, false)
            }

            override fun onOpenSetting() {
                closeLinkControl()
                listener?.onOpenLinkSetting()
            }

            override fun onChangeMode(isOpen: Boolean) {
                closeLinkControl()
                showChangeModeDialog()
            }

            override fun onSwitchCamera() {
                linkManager?.switchCamera()
            }

            override fun onVirtualImage() {
                showVirtualSelectDialog(true)
            }

            override fun onBackgroundAudio() {
            }

            override fun onBeauty() {
                closeLinkControl()
                linkManager?.showBeautyPanel()
            }
        }, Build.VERSION.SDK_INT >= 21, hasOpenVideo, hasForbiddenAudio, linkStreamId)

    }

    /**
     * Stores the identity in dyManager, in the current link manager if one exists, and in
     * liveId/initUid. initLinkManager does not pass these ids, so a manager built afterwards does
     * not get them from this call.
     */
    fun initData(authorId: String, liveid: String, defaultId: String) {
        LogManager.getInstance().i(TAG, "---multilink---MultiPkGroup initData, authorId=" + authorId + ", liveid=" + liveid + ", defaultId=" + defaultId)
        dyManager.setIdentity(authorId, liveid, defaultId)

        linkManager?.run {
            setLiveId(liveid)
            setAuthorId(authorId)
        }

        liveId = liveid
        initUid = authorId
    }

    /**
     * Binds dyManager to two frame layouts under parentView. Layout data events go to
     * MultiSyncPull (sync keys) and to the link manager (rects); view events are forwarded to the
     * PkGroupListener.
     */
    fun initView(parentView: View, context: Context) {
        dyManager.bind(
            parentView.findViewById<FrameLayout>(R.id.c04),
            parentView.findViewById<FrameLayout>(R.id.c19),
            context
        )
        dyManager.setDataListener(object : DyDataListener {
            override fun onKeyRemoved(key: String, quicken: Boolean) {
                MultiSyncPull.getInstance().removeSyncKey(key, quicken)
            }

            /**
             * 连麦用户更新view rect
             */
            override fun onUserRectChanged(uid: String?, pos: Int, rect: Rect, mediaViewPos: Int, full: Boolean) {
                LogManager.getInstance().i(TAG, "mediaview updateRenderRect uid=$uid pos=$pos rect=$rect")
                // A remote member's rect reaches the link manager right away; the display rect and
                // redraw follow on the main looper.
                linkManager?.let {
                    it.setViewLayout(pos, uid, rect, mediaViewPos, full)
                }
                mainHandler.post {
                    refreshDisplayRect(this@MultiPkGroup)
                }
            }


            /**
             * 更新自己的view rect
             */
            override fun onPosRectChanged(uid: String?, pos: Int, camera: Int, rect: Rect, mediaViewPos: Int, full: Boolean) {
                LogManager.getInstance().i(TAG, "mediaview updateMyRenderRect uid=$uid camera=$camera rect = $rect")
                // The local user's own rect is applied only while isLive and a link manager
                // exists.
                if (linkManager == null || !isLive) {
                    return
                }
                if (!TextUtils.isEmpty(uid)) {
                    linkManager?.setViewLayout(pos, uid, rect, mediaViewPos, full)
                    dyManager.dyContext.invalidate()
                }
            }


            override fun onKeysUpdated(keys: HashMap<String, String>) {
                MultiSyncPull.getInstance().updateKeys(keys)
            }

        })

        dyManager.setViewListener(object : DyViewListener {
            override fun onViewRemoved(url: String) {
                listener?.onViewClick(url)
            }

            override fun onDismiss() {
                listener?.onLinkCleared()
            }

            override fun onColorsChanged(colorsOfInt: IntArray, pointers: FloatArray) {
                listener?.onBackgroundGradient(colorsOfInt, pointers)
            }

            override fun onSrcChanged(url: String) {
                listener?.onBackgroundImage(url)
            }

            override fun onFpsChanged(info: String, fps: FpsInfo?) {
                // Invalid or missing fps info resets the manager's fps instead of updating it.
                if (fps == null || !fps.isValid) {
                    linkManager?.resetFps()
                    return
                }
                linkManager?.updateFps(fps)
            }

        })
    }

    /**
     * Pushes the data center's seat bounds to the listener, then redraws the layout.
     */
    private fun refreshDisplayRect(group: MultiPkGroup) {
        LivingLog.debug(TAG, "MultiPKGroup.setDisplayRect")
        val dyDataCenter = group.getDyManager().dyContext.dataCenter
        group.listener?.onVideoRectChanged(dyDataCenter.getSeatBounds())
        group.getDyManager().dyContext.invalidate()
    }

    /**
     * Needs a bound activity. Any previous manager is released first; the new one gets the stored
     * Ogre controller, the target surface and a listener that joins its events to this group's
     * layout state.
     */
    fun initLinkManager(screenSurface: TargetScreenSurface) {
        LogManager.getInstance().i(TAG, "MultiPkGroup initLinkManager")
        if (activity == null) {
            return
        }
        if (linkManager != null) {
            linkManager?.release()
            linkManager = null
        }

        linkManager = MultiLinkManager(activity!!)
        if (ogreController != null) {
            linkManager?.setOgreController(ogreController!!)
        }
        linkManager?.setScreenSurface(screenSurface)
        linkManager?.setMultiPkListener(object : MultiLinkManager.MultiPkListener {
            override fun getOtherUids(): List<String> {
                return dyManager.dyContext.dataCenter.getOtherUids()
            }

            // A live room always reports position 0; viewers report their seat from the data
            // center.
            override fun getMyPosition(): Int {
                if (isLive) {
                    return 0
                }

                val dataCenter = dyManager.dyContext.dataCenter
                val uid = UserUtilsLite.getUserId()
                val result = dataCenter.getPosition(uid)
                return result
            }

            // Marks the uid as followed. In a live room the layout resources are released, every
            // other member's stream stops, the "link_room" sync key and the link bean are removed,
            // and the link id is cleared.
            override fun onLinkPublished(uid: String?) {
                uid?.let {
                    mFollowStates[it] = true
                }
                val dataCenter = dyManager.dyContext.dataCenter
                if (isLive) {
                    dyManager.releaseResources()
                    val removeBean = dataCenter.getMultiLinkBean()
                    if (removeBean?.members != null) {
                        val selfUid = UserUtilsLite.getUserId()
                        for (member in removeBean.members) {
                            if (member != null && !TextUtils.equals(member.uid, selfUid)) {
                                val pk = linkManager ?: continue
                                pk.stopPlay(member.uid)
                            }
                        }
                    }
                    MultiSyncPull.getInstance().removeSyncKey("link_room", true)
                    dataCenter.removeMultiLinkBean()
                    dyManager.setLinkId(null, true)
                }
            }

            override fun onPullStats(pk_display_cmd: Int, triggerUid: String?, mlCDNBufferTime: Long, mlCDNStartTime: Long, delay: Long, recvDelay: Long, width: Int, height: Int, decode: String) {
                // Forwards the stats with the current low-latency room name added.
                listener?.onPkSessionInfo(pk_display_cmd, triggerUid, linkRoomName, mlCDNBufferTime, mlCDNStartTime, delay, recvDelay, width, height, decode)
            }

            override fun onFirstFrameAvailable(uid: String?, sn: String?, renderTypePlayer: RenderItemInfo.RenderType?) {
                this@MultiPkGroup.onFirstFrameAvailable(uid, sn, renderTypePlayer)
            }

            // Live rooms release layout resources, stop the other members and clear the link id,
            // but keep the link bean, unlike onLinkPublished; viewers replay everything with the
            // bound activity. Both then mark a layout update pending and close all dialogs.
            override fun onStartNormalPublish(linkId: String?) {
                LogManager.getInstance().i(TAG, "onStartNormalPublish, linkRoomId="+linkId+", isLive="+isLive)
                listener?.onStartNormalPublish()
                val uid = UserUtilsLite.getUserId()
                if (isLive) {
                    dyManager.releaseResources()
                    val removeBean = dyManager.dyContext.dataCenter.getMultiLinkBean()
                    if (removeBean?.members != null) {
                        for (member in removeBean.members) {
                            if (member != null && !TextUtils.equals(member.uid, uid)) {
                                val pk = linkManager?: continue
                                pk.stopPlay(member.uid)
                            }
                        }
                    }

                    dyManager.setLinkId(null, true)
                } else {
                    rePlay(activity)
                }
                dyManager.markUpdatePending()
                stopAllLinkDialogs()
            }

            // With a link id, that id becomes the default link id, is reported to the listener and
            // resets the "link_room" sync key.
            override fun onStopNormalPublish(linkId: String?) {
                mFollowStates.clear()
                LogManager.getInstance().i(TAG, "onStopNormalPublish, linkRoomId="+linkId+", isLive="+isLive)
                listener?.onStopNormalPublish()
                if (linkId != null) {
                    dyManager.setLinkIdDefault(linkId)
                    listener?.onLinkRoomIdChanged(linkId)
                    MultiSyncPull.getInstance().resetSyncKey("link_room", linkId)
                }
            }

            override fun onLocalVideoStateChanged(isCdn: Boolean, status_camera: Boolean) {
                // Only non-CDN changes are reported; video uses false as the first argument, audio
                // uses true.
                if (!isCdn) {
                    listener?.onLinkMediaStateChanged(false, status_camera)
                }
            }

            override fun isLiveRoom(): Boolean {
                return isLive
            }

            override fun isLowLatency(): Boolean {
                return listener?.isLowLatency()?:false
            }

            override fun isLowLatencyLinkReady(): Boolean {
                // The same conditions startLowLatencyPullStream needs, apart from its started
                // flag.
                return enterLinkMode && !TextUtils.isEmpty(linkRoomName)
            }

            override fun onMembersLinked(uids: List<String>?) {
                if (uids != null) {
                    handleLinkedMembers(uids)
                }
            }

            override fun onResetLowLatency() {
                resetLowLatencyState()
            }

            override fun onLocalAudioStateChanged(isCdn: Boolean, status_mic: Boolean) {
                if (!isCdn) {
                    listener?.onLinkMediaStateChanged(true, status_mic)
                }
            }

            override fun onStreamChanged(str: String?) {
                listener?.onStreamChanged()
            }

            // Plays every other member of the current link. Outside low-latency mode, members need
            // a stream id and either linked status or being initUid; in low-latency mode all are
            // played. The loading view is shown when the rect is non-empty, and `all` is passed on
            // to startPlay.
            override fun showAllPlay(all: Boolean) {
                LogManagerLite.getInstance().i("dy_layout", "---multilink---showAllPlay")
                val dataCenter = dyManager.dyContext.dataCenter
                val list = dataCenter.getCurrentMultiLink()
                list?.members?.let {
                    LogManagerLite.getInstance().i("dy_layout", "---multilink---showAllPlay----members:" + it)
                    for (member in it) {
                        LogManagerLite.getInstance().i("dy_layout", "---multilink---showAllPlay----member--uid:" + member.uid)
                        if (!TextUtils.equals(member.uid, UserUtilsLite.getUserId())) {
                            if(!isLowLatency()) {
                                if(TextUtils.isEmpty(member.sn)){
                                    continue
                                }
                                if (!member.isLinkedStatus() && !TextUtils.equals(initUid, member.uid)) {
                                    continue
                                }
                            }
                            val rect = dyManager.dyContext.dataCenter.getUserRect(member.uid)
                            if (!rect.isEmpty) {
                                showLoadingViewInternal(
                                    member.uid, member.sn, member.sn_h265,
                                    !member.isOpenVideo || member.video_forbid, true, member.setting?.mode
                                )
                            }
                            LogManagerLite.getInstance().i("dy_layout", "---multilink---showAllPlay----uid:" + member.uid)
                            val pk = linkManager ?: continue
                            pk.startPlay(member, rect, false, all)
                        }
                    }
                }
            }

            override fun onLocalVideoStats(
                localVideoStats: QHLiveCloudEngineEventHandler.LocalVideoStats,
                publishEncode: String,
                width: String?,
                height: String?
            ) {
                listener?.onLocalVideoStats(localVideoStats, publishEncode, width, height)
            }

            override fun onFps(fps: Int) {
                listener?.onFps(fps)
            }

            override fun isHideLinkView(): Boolean {
                return listener?.isHideLinkView()?:false
            }

            override fun onPullStreamStart(linkUid: String?, roomId: String?) {
            }

            override fun onRenderSizeChanged(pos: Int, uid: String?, rect: Rect) {
                // Only the size of the rect reaches the listener.
                listener?.onSizeChanged(rect.width(), rect.height())
            }

            override fun onRemoteVideoStats(remoteVideoStats: QHLiveCloudEngineEventHandler.RemoteVideoStats, decode: String, width: String?, height: String?) {
                listener?.onRemoteVideoStats(remoteVideoStats, decode, width, height)
            }

            override fun onMemberPosition(linkName: String?, position: Int, mediaViewPos: Int) {
                listener?.onMemberPosition(linkName, position, mediaViewPos)
            }

            override fun onItemData(itemData: ItemData?) {
                listener?.onItemSelected(itemData)

            }

            override fun onLinkError() {
                listener?.onLinkError()
            }

            override fun onPullStreamUpdate(uid: String?, sn: String?) {
            }

            override fun getRenderRect(pos: Int, uid: String): Rect? {
                // Looks up the seat rect by the position as a string key first, then falls back to
                // the member's own rect.
                val rect = dyManager.dyContext.dataCenter.getSeatRect(pos.toString())
                return rect ?: dyManager.dyContext.dataCenter.getUserRect(uid)
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
            }
        })
    }

    /**
     * Stores the activity and side width and takes the view model scoped to this activity. It
     * observes four LiveData streams tied to the activity's lifecycle: preview invites, mode
     * changes, accept invites and link UI calls.
     */
    fun bindActivity(context: FragmentActivity, g: Int) {
        activity = context
        sideWidth = g
        viewModel = ViewModelProviders.of(context).get(MultiViewModel::class.java)
        viewModel?.applyView?.observe(context, Observer { bridgeBean -> onPreviewLinkInviteBody(bridgeBean) })
        viewModel?.getChangeModeData()?.observe(context, Observer { result ->
            result?.let {
                LiveUtils.changeLinkMode(liveId, authorId, result)
            }
        })
        viewModel?.micInvitationView?.observe(context, Observer { bridgeBean -> onPreviewAcceptInviteBody(bridgeBean) })
        // A null bridge bean is dropped by the labelled return.
        viewModel?.linkModeView?.observe(context, Observer { bridgeBean -> onLinkUiMethod(bridgeBean ?: return@Observer) })
    }


    /**
     * Parses the bridge params into a preview bean and opens the preview only when its liveId
     * matches this group's room; it is marked as a link preview first.
     */
    private fun onPreviewLinkInviteBody(bridgeBean: JSBridgeBean?) {
        bridgeBean?.let {
            var params = it.params
            if (params != null) {
                var previewLiveH5Bean = JSONUtils.fromJson(PreviewLiveH5Bean::class.java, params.toString())
                if (previewLiveH5Bean != null && TextUtils.equals(previewLiveH5Bean.liveId, liveId)) {
                    previewLiveH5Bean.isLink = true
                    showPreviewLinkDialog(previewLiveH5Bean)
                }
            }
        }
    }

    /**
     * Nothing opens while the link files still need downloading (the download dialog opens
     * instead). Otherwise this requires real-name
     * verification and camera permission.
     */
    private fun showPreviewLinkDialog(link: PreviewLiveH5Bean) {
        if (LianMaiInviteDialog.showDownloadDialog(activity, null)) {
            return
        }

        if (!UserUtilsLite.hasRealNameVerified()) {
            ToastUtils.showToast(
                AppEnvLite.getContext(),
                "未实名认证不能进行该操作哦！"
            )
            activity?.startActivity(
                Intent(
                    activity,
                    ZhimaVerificationInputActivity::class.java
                )
            )
            return
        }


        PermissionManager().requestCameraOnly(activity, object : PermissionManager.PermissionRequstCallBack() {
            override fun onSuccess() {
                // A new dialog fragment is made on each permission success; the dismiss listener
                // clears the field.
                previewLiveDialog = PreviewLiveDialog()
                val bundle = Bundle()
                bundle.putParcelable("data", link)
                previewLiveDialog?.arguments = bundle
                previewLiveDialog?.setPreviewListener(MultiPkGroupPreviewLiveSelectListener(this@MultiPkGroup))
                previewLiveDialog?.setLive(isLive)
                previewLiveDialog?.dialog?.setOnDismissListener {
                    previewLiveDialog = null
                }
                activity?.let {
                    previewLiveDialog?.show(it.supportFragmentManager, "previewlink")
                }
            }

            override fun onFail() {}
        })
    }

    /**
     * Nothing opens while the download dialog is shown. The dialog is reused, but its selection
     * listener is set again each time, so the notice preference is read when a quality is picked.
     */
    private fun showAcceptDialog(bridgeBean: PreviewLiveH5Bean) {
        if (LianMaiInviteDialog.showDownloadDialog(activity, null)) {
            return
        }
        if (acceptDialog == null && activity != null) {
            acceptDialog = MultiAcceptDialog(activity!!)
        }
        acceptDialog?.selectListener = { quality ->
            val isShowDialog = PreferenceManager.isShowLinkNotice()
            beginLinkWithCheck(quality, isShowDialog)
        }
        acceptDialog?.setData(bridgeBean)
        acceptDialog?.show()
    }


    /**
     * Only invites for this group's room are handled; the accept dialog opens and any open preview
     * is dismissed.
     */
    private fun onPreviewAcceptInviteBody(bridgeBean: JSBridgeBean?) {
        bridgeBean?.let {
            var params = it.params
            if (params != null) {
                var h5Bean = JSONUtils.fromJson(PreviewLiveH5Bean::class.java, params.toString())
                if (h5Bean != null && TextUtils.equals(h5Bean.liveId, liveId)) {
                    showAcceptDialog(h5Bean)
                    dismissPreviewDialog()
                }
            }
        }
    }


    /**
     * Leaves the field set, so the next showAcceptDialog reuses this dialog.
     */
    private fun dismissAcceptDialog() {
        acceptDialog?.dismiss()
    }

    private fun dismissChangeModeDialog() {
        changeModeDialog?.dismiss()
    }

    /**
     * Allows state loss, so it can run after the activity saved its state.
     */
    private fun dismissPreviewDialog() {
        previewLiveDialog?.dismissAllowingStateLoss()
    }


    private fun dismissCancelLinkDialog() {
        cancelLinkDialog?.dismiss()
    }

    /**
     * Starts playback for the listed uids whose member is in linked status; uids not in the data
     * center are ignored. The rect comes from the data center while the layout runs, else from
     * dyManager.getRectOrEmpty. Example: list [B, C] where only B is linked → B is played, then
     * unused widgets are freed. An empty list, no members or no manager does nothing.
     */
    private fun handleLinkedMembers(list: List<String>) {
        if (list.isEmpty()) {
            return
        }
        val hasLayout = dyManager.isRunning()
        val dataCenter = dyManager.dyContext.dataCenter
        val linkBean = dataCenter.getMultiLinkBean()
        if (linkBean?.members == null || linkBean.members.size <= 0) {
            return
        }

        val pk = linkManager ?: return
        for (member in linkBean.members) {
            if (list.contains(member.uid) && member.isLinkedStatus()) {
                if (hasLayout) {
                    val rect = dataCenter.getUserRect(member.uid)
                    pk.startPlay(member, rect,false)
                } else {
                    val rect = dyManager.getRectOrEmpty(member.uid)
                    pk.startPlay(member, rect,false)
                }
            }
        }
        pk.releaseUnusedWidgets()
    }

    private fun dismissVirtualSelectDialog() {
        virtualSelectDialog?.dismiss()
    }

    /**
     * Built once with its listener and options; it is cleared on dismiss, so the isFullScreen of
     * the call that built it applies until then. Role selection applies the virtual image;
     * live-type selection clears it.
     */
    fun showVirtualSelectDialog(isFullScreen: Boolean) {
        if (activity == null) return
        if (virtualSelectDialog == null) {
            virtualSelectDialog = LiveVirtualSelectDialog(activity!!)
            virtualSelectDialog!!.setSelectListener(object : VirtualLiveSelectView.VirtualSelectListener {
                override fun onRoleSelect(imageStr: VirtualLiveSelectInfo, status: Int) {
                    linkManager?.applyVirtualImage()
                }

                override fun onLiveTypeSelect(info: VirtualLiveSelectInfo, status: Int) {
                    linkManager?.clearVirtualImage()
                }

                override fun onCloseClick() {
                    virtualSelectDialog?.dismiss()
                }

                override fun onStateChanged(status: Boolean) {

                }
            })
            virtualSelectDialog?.setOnDismissListener { virtualSelectDialog = null }

            virtualSelectDialog?.setFrom("watch")
            virtualSelectDialog?.setOptions(false, !isFullScreen)
        }
        virtualSelectDialog?.show()
    }

    fun updateDyData(data: JSONObject) {
        dyManager.updateData(data)
    }

    /**
     * Only the two method names are handled; other methods are ignored.
     */
    private fun onLinkUiMethod(bridgeBean: JSBridgeBean) {
        when (bridgeBean.method) {
            "showLinkControlView" -> {
                showLinkControl(activity)
            }
            "showLinkChangeModeView" -> {
                showChangeModeDialog()
            }
        }
    }

    /**
     * Restores the type saved by applyDynamicLayoutType and returns true; returns false when
     * nothing is saved or no listener is set.
     */
    internal fun syncLayoutTypeChange(): Boolean {
        val value = listener
        if (value != null && layoutType != LiveLayoutManager.LayoutType.Unknown) {
            value.adjustLayoutType(layoutType)
            layoutType = LiveLayoutManager.LayoutType.Unknown
            return true
        }

        return false
    }


    /**
     * Acts only on a real change; turning link mode off also clears the layout context data, and
     * the listener hears each change once.
     */
    internal fun setLinkModeActive(active: Boolean) {
        if (active != linkModeActive) {
            linkModeActive = active
            if (!active) {
                dyManager.dyContext.clearData()
            }
            listener?.onLinkModeActiveChanged(active)
        }
    }

    /**
     * Stops every member stream except initUid's; loading records are left as they are.
     */
    internal fun removeLinkedUsersBridgeAll(){
        val dyContext: DyContext = dyManager.dyContext
        val otherUids: List<String> = dyContext.dataCenter.getUidsExcept(initUid)
        for (uid in otherUids) {
            val pk = linkManager ?: continue
            pk.stopPlay(uid)
        }
    }

    /**
     * Drops loading records and stops the streams of the given uids; viewers keep initUid's stream
     * playing. A null or empty set, or a missing manager, changes nothing, including the loading
     * records.
     */
    private fun removeLinkedUsers(users: HashSet<String>?) {
        if (users == null || users.size <= 0) {
            return
        }
        val pk = linkManager
        if (pk != null) {
            for (user in users) {
                loadingUsers.remove(user)
                if (isLive || !TextUtils.equals(initUid, user)) {
                    pk.stopPlay(user)
                }
            }
        }
    }


    /**
     * Handles three sync keys in order — "link_room" (low-latency room), "live_link" (link room
     * id) and "live_game" (game room) — and then runs the remaining layout work as a task on
     * PKJobWorker. Nothing runs until initData has set initUid and liveId.
     */
    fun handleDyLayoutSync(syncData: MultiSyncData, context: Context) {
        val anchorId = liveId
        if (TextUtils.isEmpty(initUid) || TextUtils.isEmpty(anchorId)) {
            LogManager.getInstance().i(TAG, "handleDyLayoutSync = syncLiveId:$anchorId initUid:" + initUid)
            return
        }

        // 申请低延时房间
        val roomResult = syncData.get("link_room")
        // Invalid room data leaves the stored room name unchanged.
        if (roomResult != null && roomResult.isValid) {
            val json = roomResult.data
            val roomJson = json.optJSONObject("stream")
            if (roomJson != null) {
                val name = roomJson.optString("room_name")
                // optString returns "" rather than null, so an empty room name is stored as well.
                if (name != null) {
                    LogManager.getInstance().i(TAG, "---multilink---linkRoomName new:$name   old:$linkRoomName")
                    linkRoomName = name
                    if (listener != null && listener?.isLowLatency() == true) {
                        if (ensureZegoSoReady()) {
                            startLowLatencyPullStream()
                        }
                    }
                }
            }
        }

        //解析推流房间号
        val liveLink = syncData.get("live_link")
        LogManager.getInstance().i(TAG, "---multilink---KEY_LIVE_LINK  isLive:$isLive  liveLinkValue:$liveLink ")
        // Viewers only, and only while not linked; a linked viewer ignores link-room changes here.
        if (!isLive && liveLink != null) {
            val pk = linkManager
            val ready = pk == null || !pk.isLinked()
            LogManager.getInstance().i(TAG, "link_room_id exist:" + liveLink.isValid + ", handle:" + ready + ", live_link:" + liveLink.data)
            var removeUids: HashSet<String>? = null
            if (ready) {
                if (liveLink.isValid) {
                    // A key for another anchor is only logged; the next check skips it.
                    if (!TextUtils.equals(anchorId, liveLink.keyName)) {
                        LivingLog.debug(TAG, "liveLinkValue " + anchorId + ", " + liveLink.keyName)
                    }

                    if (TextUtils.equals(anchorId, liveLink.keyName)) {
                        val currentRoom = liveLink.data.optString("link_room_id") //连麦房间号，没有连麦此字段为空
                        // An empty link_room_id means no link: low-latency state, link id and
                        // "link_room" key are cleared, and the removed member uids are collected
                        // for stopping.
                        if (TextUtils.isEmpty(currentRoom)) { //没有连麦
                            resetLowLatencyState()
                            dyManager.setLinkId(null, true)
                            listener?.onLinkRoomIdChanged(null)
                            MultiSyncPull.getInstance().removeSyncKey("link_room", true)
                            removeUids = dyManager.dyContext.dataCenter.removeMultiLinkBean()
                        } else { //连麦中
                            // A link exists: the "link_room" key follows the new room, and in
                            // low-latency mode enterLinkMode is set once the library is ready.
                            MultiSyncPull.getInstance().resetSyncKey("link_room", currentRoom)
                            dyManager.setLinkIdDefault(currentRoom)
                            listener?.onLinkRoomIdChanged(currentRoom)
                            if (listener != null && listener?.isLowLatency() == true) {
                                if (ensureZegoSoReady()) {
                                    LogManager.getInstance().i(TAG, "---multilink------KEY_LIVE_LINK  enterLinkMode: true")
                                    enterLinkMode = true
                                    startLowLatencyPullStream()
                                }
                            }
                        }
                    }
                } else {
                    // An invalid live_link value clears the link the same way as an empty room id.
                    resetLowLatencyState()
                    dyManager.setLinkId(null, true)
                    listener?.onLinkRoomIdChanged(null)
                    MultiSyncPull.getInstance().removeSyncKey("link_room", true)
                    removeUids = dyManager.dyContext.dataCenter.removeMultiLinkBean()
                }

                // Stops the removed members' streams; removeUids stays null when live_link named
                // another anchor.
                removeLinkedUsers(removeUids)
            }
        }

        // 游戏房间
        val liveGame = syncData.get("live_game")
        if (liveGame != null) {
            if (liveGame.isValid) {
                val json = liveGame.data
                val gameRoomId = json.optString("game_room_id")
                // A non-empty game_room_id is set as the session key; an empty or invalid value
                // clears it.
                if(!TextUtils.isEmpty(gameRoomId)){
                    listener?.onGameRoomIdChanged(gameRoomId)
                    dyManager.setSessionKey(gameRoomId)
                } else {
                    listener?.onGameRoomIdChanged(null)
                    dyManager.setSessionKey(null)
                }
            } else {
                listener?.onGameRoomIdChanged(null)
                dyManager.setSessionKey(null)
            }
        }
        // anchorId cannot be empty here, because the check at the top returned for empty values.
        PKJobWorker.execute(MultiPkGroupDyLayoutSyncTask(syncData, anchorId!!, this, context))
    }


    /**
     * Reports whether the data center marks the layout as full screen.
     */
    fun isSplitLayout(): Boolean {
        return dyManager.dyContext.dataCenter.isFullScreen
    }

    fun getScreenRect(): Rect {
        return dyManager.dyContext.dataCenter.getSeatBounds()
    }

    fun getDyManager(): DyManager {
        return dyManager
    }

    fun getLinkBean(): MultiLinkBean? {
        return linkBean
    }

    fun getSyncPullObserver(): H5SyncPullObserver? {
        return syncPullObserver
    }

    fun getViewModel(): MultiViewModel? {
        return viewModel
    }

    fun getLinkManager(): MultiLinkManager? {
        return linkManager
    }

    fun getFollowStates(): HashMap<String, Boolean> {
        return dyManager.dyContext.getFollowStates()
    }

    fun getFollowStateMap(): MutableMap<String, Boolean> {
        return mFollowStates
    }

    /**
     * Also sets the data center's data-ready flag to the same value.
     */
    fun setLive(live: Boolean) {
        isLive = live
        dyManager.dyContext.dataCenter.setDataReady(live)
    }

    /**
     * Stored for managers built later and applied to the current one at once.
     */
    fun setOgreController(ogreController: Ogre3DController) {
        this.ogreController = ogreController
        linkManager?.setOgreController(ogreController)
    }

    fun isLayoutEnabled(): Boolean {
        return dyManager.isRunning()
    }

    /**
     * Points the manager at the new surface, then reapplies visibility and every member's rect.
     */
    fun rebindScreen(screen: TargetScreenSurface) {
        linkManager?.setScreenSurface(screen)
        onLayoutChanged()
    }

    companion object {
        /**
         * The same "dy_layout" tag is also written literally in showAllPlay's logs.
         */
        internal const val TAG = "dy_layout"
    }
}
