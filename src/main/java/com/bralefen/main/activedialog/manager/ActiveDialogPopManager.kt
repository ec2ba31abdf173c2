/*
 * Schedules and shows center pop-up dialogs from two server-sent lists: one for pages outside a
 * live room and one for inside it. A separate queue holds pushed pop-ups aimed at the author or at
 * viewers. processData and onPopInfoChanged fill the lists, sorted by delay, and beginCheck picks
 * one list. It then posts one CHECK_CODE_DELAY message per item on checkHandler, and each message
 * runs checkDialogList, which shows or discards at most one due item. Pushed pop-ups go through
 * outHoleQueue, where tryRunCheck and delayHandler space them at least two seconds apart via
 * nextDialogTime before showOutHoleDialog handles the head. Disturb state, child mode, landscape,
 * link state and the live-room tab can block or delay either path, and shown slotIds are kept per
 * user in preferences.
 */
package com.bralefen.main.activedialog.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.base.disturb.DisturbWatcherStateChangedListener
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.detail.WatchesListActivity
import com.bralefen.env.AppEnvLite
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.home.callback.PopfishEnvLiveData
import com.bralefen.main.MainActivity
import com.bralefen.main.activedialog.ActiveDialogActivity
import com.bralefen.main.activedialog.bean.DialogPopBean
import com.bralefen.main.activedialog.bean.DialogPopOutHoleBean
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean
import com.bralefen.main.newuserhelper.newUserHelperTag
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Logger
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.TimeUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registers itself as a disturb-state listener and starts observing the environment LiveData in
 * init, so both hooks are active from the first time any member of the object is touched.
 */
object ActiveDialogPopManager : DisturbWatcherStateChangedListener {

    /**
     * Per-scene metadata: curIndex is the scan position into the matching list, count must equal
     * the count in change messages, and batch decides between a restart and a fresh begin in
     * onSceneMessage.
     */
    val unliveData = DialogPopData(86400, "", 0, -1, 0)
    val liveData = DialogPopData(86400, "", 0, -1, 0)
    /**
     * FIFO of pushed pop-ups; only the head is ever inspected, and an entry leaves only when
     * showOutHoleDialog polls it.
     */
    val outHoleQueue = ConcurrentLinkedQueue<DialogPopOutHoleBean>()
    val liveTag = "lisi"
    val TAG = "zhangsan"

    /** PopfishEnvLiveData 下发的环境状态 */
    private var dialogInterrupted = false

    /** 环境状态开启期间已弹出过弹窗 */
    private var popupPending = false


    /**
     * observeForever has no lifecycle owner, so the observer stays registered for as long as the
     * process runs.
     */
    init {
        DialogDisturbWatcher.getInstance().addStateChangedListener(this)
        PopfishEnvLiveData.envState.observeForever {
            onEnvStatusChanged(it)
        }
    }

    @JvmStatic
    val userId: String?
        get() = UserUtilsLite.getUserId()

    /**
     * Passed as the authorid of author-targeted queued pop-ups in showOutHoleDialog.
     */
    @JvmStatic
    var dialogTag = ""

    private val logger = Logger(this::class.java.simpleName)

    /** 直播间自带 Dialog 是否正在显示 */
    private var nativeDialogShowing = false

    /**
     * currentList and currentData always point at one of these two lists and its matching
     * DialogPopData; setPopTypeValue switches them, and because they share the same objects,
     * processData edits show through them at once.
     */
    private val unliveList = ArrayList<DialogPopBean.PopInfo>()
    private val liveList = ArrayList<DialogPopBean.PopInfo>()

    /** 当前场景数据 */
    var currentList: ArrayList<DialogPopBean.PopInfo> = unliveList
        private set
    var currentData = unliveData
        private set

    /** 当前弹窗场景类型 */
    private var popType = ActivePopType.UNLIVE_POP

    /** 干扰检测 */
    private var disturbed = false

    /** 是否连麦中 */
    private var linked = false

    /** 是否横屏状态 */
    private var landscape = false

    /** 延迟检测是否已调度 */
    private var delayedCheckPending = false

    /** 隐私政策更新页是否正在显示 */
    private var privacyShowing = false

    @JvmStatic
    fun setPrivacyShowing(showing: Boolean) {
        privacyShowing = showing
    }

    /**
     * 检查是否运行
     */
    val checkRunning = AtomicBoolean(false)

    /**
     * 中部广告是否显示
     */
    val centerShowing = AtomicBoolean(false)

    /**
     * Filled by setRelateIdValue and setAuthorIdValue, usually through updateLiveInfo, and
     * attached to H5 pop-ups opened while watching a live room.
     */
    private var relateId = ""
    private var authorId = ""

    /**
     * 防沉迷模式当前活动状态
     */
    private var childModeStatus = 0

    /**
     * Scene names are matched exactly against the comma-separated sceneTab that processData and
     * onPopInfoChanged give each item: outside-room items get the follow, home and nearby scenes,
     * and live items get only the live-room scene.
     */
    val homeScene = "shouye"
    val nearbyScene = "fujin"
    val followScene = "guanzhu"
    val mineScene = "wode"
    val liveRoomScene = "zhibojian"

    /**
     * Scene used by checkDialogList and sendHandlerMsg to decide whether an item may count down;
     * it starts at the home scene.
     */
    private var curScene = homeScene
    /**
     * Set only by beginCheck; it is the base time for every item's sceneBeginTime on PROCESS_INIT
     * and the lower bound on PROCESS_RESET.
     */
    private var sceneStartTime = 0L


    /**
     * 当前直播间类型：秀场、交友、游戏，只在直播间内存在
     */
    private var curLiveTab: String? = null

    /**
     * 下次可弹出全局中部弹窗时间
     */
    private var nextDialogTime = 0L

    /**
     * 下次可弹出单次中部弹窗时间
     */
    private var popCooldownEnd = 0L

    /**
     * Handler 消息码
     */
    private val CHECK_CODE_DELAY = 1001
    /**
     * CHECK_CODE_DELAY is only handled by checkHandler and drives the list path;
     * CHECK_CODE_DELAY_AGAIN is only handled by delayHandler and drives the queued path, so
     * cancelling one path never clears the other's messages.
     */
    private val CHECK_CODE_DELAY_AGAIN = 1003

    /**
     * 直播间内展示原生弹窗的回调
     */
    private var liveDialogListener: LiveDialogListener? = null

    /**
     * 弹出中部弹窗
     */
    private fun openPopDialog(popInfo: DialogPopBean.PopInfo) {
        // Items without both a slotId and a uniqueId are dropped here without any tracking event,
        // and no timers are set.
        if (!TextUtils.isEmpty(popInfo.slotId) && !TextUtils.isEmpty(popInfo.uniqueId)) {
            // In a live room, the two client-side uniqueIds are not opened here; a listener is
            // handed to the live room's own dialog, and all bookkeeping waits for its callbacks.
            // If no liveDialogListener is set, the safe call does nothing and the item counts as
            // neither shown nor failed.
            if (popType == ActivePopType.LIVE_POP) {
                when (popInfo.uniqueId) {
                    POP_TYPE_LABEL -> {
                        Logger.print("popItemUniqueId", "POP_TYPE_LABEL")
                        liveDialogListener?.registerDialogShowListener(object : DialogShowListener {
                            override fun onShow() {
                                // Blocks queued pop-ups for two seconds, and adding this
                                // listener's hashCode as a disturb keeps checkDialogList reporting
                                // enter_other_scene while the native dialog is up.
                                nextDialogTime = System.currentTimeMillis() + 2000L
                                onDialogShown(popInfo)
                                nativeDialogShowing = true
                                DialogDisturbWatcher.getInstance().addDialog(this.hashCode())
                                /** 直播间有壳 Dialog 显示，添加到阻断 DialogDisturb */
                                DialogDisturbWatcher.getInstance().addDisturb(this.hashCode())
                            }

                            // Reports close=0 when isShow is true and close=1 otherwise, removes
                            // the same hashCode keys added in onShow, and frees centerShowing so
                            // the next list item can show.
                            override fun onVisibilityChanged(isShow: Boolean) {
                                nativeDialogShowing = false
                                reportPopClose(if (isShow) 0 else 1, popInfo.slotId, popInfo.uniqueId)
                                DialogDisturbWatcher.getInstance().removeDialog(this.hashCode())
                                DialogDisturbWatcher.getInstance().removeDisturb(this.hashCode())
                                centerShowing.set(false)
                            }
                        })
                    }
                    POP_TYPE_FOLLOW -> {
                        Logger.print("popItemUniqueId", "POP_TYPE_FOLLOW")
                        liveDialogListener?.registerDialogShowListener(object : DialogShowListener {
                            override fun onShow() {
                                nextDialogTime = System.currentTimeMillis() + 2000L
                                nativeDialogShowing = true
                                DialogDisturbWatcher.getInstance().addDialog(this.hashCode())
                                DialogDisturbWatcher.getInstance().addDisturb(this.hashCode())
                                onDialogShown(popInfo)
                            }

                            override fun onVisibilityChanged(isShow: Boolean) {
                                nativeDialogShowing = false
                                reportPopClose(if (isShow) 0 else 1, popInfo.slotId, popInfo.uniqueId)

                                DialogDisturbWatcher.getInstance().removeDialog(this.hashCode())
                                DialogDisturbWatcher.getInstance().removeDisturb(this.hashCode())
                                centerShowing.set(false)
                            }
                        })
                    }
                    else -> {
                        // Same H5 path as outside a live room, but it also passes the live-room
                        // ids. Unlike the native branches, the item is recorded as shown right
                        // after the open call.
                        JumpUtils.H5Dialog.newPopDialog(popInfo.url ?: "", "", popInfo.slotId ?: "", popInfo.uniqueId ?: "").apply {
                            relateid(authorId)
                            authorid(relateId)
                            jumpAfterFollow(AppEnvLite.getContext())
                        }
                        onDialogShown(popInfo)
                        // While the environment flag is on, showing a pop-up sets popupPending,
                        // which makes updateEnvStatus ignore later false updates until a true one
                        // arrives.
                        if (dialogInterrupted) {
                            popupPending = true
                        }
                        nextDialogTime = System.currentTimeMillis() + 2000L
                    }
                }
            } else {
                JumpUtils.H5Dialog.newPopDialog(popInfo.url ?: "", "", popInfo.slotId ?: "", popInfo.uniqueId ?: "").apply {
                    jumpAfterFollow(AppEnvLite.getContext())
                }
                onDialogShown(popInfo)
                if (dialogInterrupted) {
                    popupPending = true
                }
                nextDialogTime = System.currentTimeMillis() + 2000L
            }
        }

    }


    /**
     * 显示结束弹窗
     */
    private fun showOutHoleDialog() {
        // Peeks rather than polls, so every early return below that does not poll leaves the same
        // entry at the head to be retried by the next tryRunCheck.
        val outHoleBean = outHoleQueue.peek()
        if (outHoleBean != null && outHoleBean.popInfo != null) {
            // Local do-not-disturb flag: dnd 0 never blocks, child-mode status 1 always blocks,
            // and otherwise the disturb watcher decides. Only the user-targeted branch reads it.
            val tempDnd = if (outHoleBean.dnd == 0) false else if (childModeStatus == 1) true else DialogDisturbWatcher.getInstance().isInDisturbCheck()
            val tab = outHoleBean.tab
            /** 判断当前所处的 tab 页是否符合预期 */
            if (!isTabMatch(tab, curLiveTab ?: "")) {
                trackPopFailEvent(outHoleBean.popInfo!!, "tab_not_match", outHoleBean.popType)
                // Tab and sub-tab failures discard the head and recurse into the next entry; each
                // recursion removes one entry, so the depth is bounded by the queue length.
                outHoleQueue.poll()
                showOutHoleDialog()
                return
            }

            /** 判断当前所处的 subTab 页（连线、未连线）是否符合预期 */
            val tempSubTab = outHoleBean.subTab
            if (!isSubTabValid(tempSubTab)) {
                trackPopFailEvent(outHoleBean.popInfo!!, "sub_tab_not_match", outHoleBean.popType)
                outHoleQueue.poll()
                showOutHoleDialog()
                return
            }

            val isOpenChild = PreferenceManagerLite.isChildModeEnabled()
            LogManagerLite.getInstance().logMessage(TAG,
                "showOutHoleDialog popupItem: ${outHoleBean.popInfo} isInDisturbCheck:${tempDnd} isOpenChild:$isOpenChild isShowingNativeDialog:$nativeDialogShowing")

            /** 鱼塘弹窗 */
            if (outHoleBean.popInfo?.uniqueId == "popup_dream_ocean") {
                // This uniqueId is kept only while dialogInterrupted or popupPending is set;
                // otherwise it is discarded with a fishpond_unsupport event.
                if (dialogInterrupted || popupPending) {

                } else {
                    trackPopFailEvent(outHoleBean.popInfo!!, "fishpond_unsupport", outHoleBean.popType)
                    outHoleQueue.poll()
                    showOutHoleDialog()
                    return
                }
            }

            /** 面向主播的弹窗 */
            if (outHoleBean.target == "author") {
                /** 主播不在直播间内，全部丢弃掉 */
                if (!AppEnvLite.isLiving()) {
                    trackPopFailEvent(outHoleBean.popInfo!!, "user_popup_unsupport", outHoleBean.popType)
                } else {
                    /** 防沉迷模式无法弹窗 */
                    if (isOpenChild) {
                        trackPopFailEvent(outHoleBean.popInfo!!, "teen_popup_is_active", outHoleBean.popType)
                    } else {
                        val map = mutableMapOf<String, String>(
                            "slotId" to (outHoleBean.popInfo?.slotId ?: ""),
                            "uniqueId" to (outHoleBean.popInfo?.uniqueId ?: ""),
                            "popType" to (outHoleBean.popType ?: "")
                        )
                        // handleVoiceGuide returns true for the two voice-guide uniqueIds, which
                        // it handles natively, and the H5 dialog is then skipped; both cases are
                        // still recorded as shown.
                        if (!handleVoiceGuide(outHoleBean.popInfo, outHoleBean, map)) {
                            JumpUtils.H5Dialog.newTypedPopDialog(outHoleBean.popInfo?.url ?: "",
                                "",
                                outHoleBean.popInfo?.slotId ?: "",
                                outHoleBean.popInfo?.uniqueId ?: "",
                                outHoleBean.popType ?: "").apply {
                                relateid(userId)
                                authorid(dialogTag)
                                jumpAfterFollow(AppEnvLite.getContext(), map)
                            }
                        }
                        if (dialogInterrupted) {
                            popupPending = true
                        }
                        // Passing popType keeps onDialogShown from setting centerShowing, so
                        // queued pop-ups never block the list path through that flag.
                        onDialogShown(outHoleBean.popInfo, outHoleBean.popType)
                        // popCooldownEnd makes checkDialogList wait, and nextDialogTime makes
                        // tryRunCheck wait, both for two seconds after this pop-up.
                        popCooldownEnd = System.currentTimeMillis() + 2000L
                        nextDialogTime = System.currentTimeMillis() + 2000L
                    }
                }
                outHoleQueue.poll()
                /** 后续还有弹窗，继续执行 */
                if (outHoleQueue.size > 0) {
                    // With schedule false, no extra per-entry spacing is added, and if the gap set
                    // just above is still running, this only posts a retry for the end of the gap.
                    tryRunCheck(false)
                }
            } else if (outHoleBean.target == "user") {
                /** 主播正在直播，丢弃消息 */
                if (AppEnvLite.isLiving()) {
                    // Unlike the author branch, the user branch returns without polling on each
                    // block below, so the entry stays at the head and is tried again later.
                    trackPopFailEvent(outHoleBean.popInfo!!, "author_popup_unsupport", outHoleBean.popType)
                    return
                }

                /** 处于干扰场景且没有直播间自带 Dialog 显示时，直接拦截 */
                if (tempDnd && !nativeDialogShowing) {
                    trackPopFailEvent(outHoleBean.popInfo!!, "enter_other_scene", outHoleBean.popType)
                    return
                }

                /** 防沉迷模式无法弹窗 */
                if (isOpenChild) {
                    trackPopFailEvent(outHoleBean.popInfo!!, "teen_popup_is_active", outHoleBean.popType)
                    return
                }

                // Landscape alone does not block; it blocks only while watching a live room.
                if (AppEnvLite.isWatchActive() && landscape) {
                    /** 横屏观看时不弹窗 */
                    trackPopFailEvent(outHoleBean.popInfo!!, "enter_landscape_scene", outHoleBean.popType)
                    return
                }

                if (AppEnvLite.isWatchActive()) {
                    /** 在直播间弹窗，附带 relateId & authorId */
                    val map = mutableMapOf<String, String>(
                        "slotId" to (outHoleBean.popInfo?.slotId ?: ""),
                        "uniqueId" to (outHoleBean.popInfo?.uniqueId ?: ""),
                        "popType" to (outHoleBean.popType ?: ""),
                    )
                    if (!handleVoiceGuide(outHoleBean.popInfo, outHoleBean, map)) {
                        JumpUtils.H5Dialog.newTypedPopDialog(outHoleBean.popInfo?.url ?: "", "", outHoleBean.popInfo?.slotId ?: "", outHoleBean.popInfo?.uniqueId ?: "", outHoleBean.popType ?: "").apply {
                            relateid(authorId)
                            authorid(relateId)
                            jumpAfterFollow(AppEnvLite.getContext(), map)
                        }
                    }
                    if (dialogInterrupted) {
                        popupPending = true
                    }
                    onDialogShown(outHoleBean.popInfo, outHoleBean.popType)
                } else {
                    val map = mutableMapOf<String, String>(
                        "slotId" to (outHoleBean.popInfo?.slotId ?: ""),
                        "uniqueId" to (outHoleBean.popInfo?.uniqueId ?: ""),
                        "popType" to (outHoleBean.popType ?: "")
                    )
                    /** 非直播间弹窗 */
                    if (!handleVoiceGuide(outHoleBean.popInfo, outHoleBean, map)) {
                        // Outside a live room the url is passed as-is, without the empty-string
                        // default used in the other branches.
                        JumpUtils.H5Dialog.newTypedPopDialog(outHoleBean.popInfo?.url,
                            "",
                            outHoleBean.popInfo?.slotId ?: "",
                            outHoleBean.popInfo?.uniqueId ?: "",
                            outHoleBean.popType ?: "").apply {
                            jumpAfterFollow(AppEnvLite.getContext(), map)
                        }
                    }

                    if (dialogInterrupted) {
                        popupPending = true
                    }
                    onDialogShown(outHoleBean.popInfo, outHoleBean.popType)
                }
                /** 从队列中移除已弹出的弹窗 */
                outHoleQueue.poll()
                popCooldownEnd = System.currentTimeMillis() + 2000L
                nextDialogTime = System.currentTimeMillis() + 2000L
                /** 后续还有弹窗，继续执行 */
                if (outHoleQueue.size > 0) {
                    tryRunCheck(false)
                }
            } else {
                /** 其他类型，直接移除, 继续处理队列中的弹窗 */
                outHoleQueue.poll()
                showOutHoleDialog()
            }
        }
    }

    /**
     * 弹窗成功后的统计与记录
     */
    fun onDialogShown(
        popItem: DialogPopBean.PopInfo?,
        popType: String? = null,
        popPhase: String? = "1",
    ) {
        // popType is null only for list items shown through openPopDialog, so only they set
        // centerShowing, which blocks further list items until it is cleared.
        if (popType == null) {
            centerShowing.set(true)
        }
        LogManagerLite.getInstance().logMessage(TAG, "showActiveDialog: $popItem")
        trackPopEvent(popItem!!, "success", "", popType, popItem.url)
        /** 仅用作上报 */
        ActiveDialogNet.reportPop(popItem?.slotId ?: "", popItem?.uniqueId ?: "", popType, popPhase ?: "")
        if (!TextUtils.isEmpty(popItem.slotId)) {
            // If slotTimeMap was never loaded it stays null and the put is skipped; otherwise the
            // whole map is written back under the current user's key, so hasSlotPoped will refuse
            // this slotId later.
            slotTimeMap?.put(popItem.slotId, TimeUtils.now())
            val json = JSONUtils.toJson(slotTimeMap)
            if (json != null) {
                PreferenceManagerLite.putString(getSlotPrefKey(), json)
            }
        }
    }

    private fun getDialogDataByType(type: ActivePopType): DialogPopData {
        return when (type) {
            ActivePopType.UNLIVE_POP -> unliveData
            ActivePopType.LIVE_POP -> liveData
        }
    }

    /**
     * The key includes the user id, so each account keeps its own record of shown slotIds.
     */
    private fun getSlotPrefKey(): String {
        return UserUtilsLite.getUserId() + "_SLOTID"
    }

    /**
     *  仅用于处理 CHECK_CODE_DELAY 消息
     */

    private val checkHandler = WeakHandler(WeakHandler.IHandler {
        // Each message checks at most one item, so one message is posted per list item to give
        // every item its own chance.
        if (it?.what == CHECK_CODE_DELAY) {
            checkDialogList()
        }
    }, Looper.getMainLooper())

    /**
     * 是否是 tab 展示的对应场景
     */
    private fun isInIncreaseScene(currentActivity: Activity): Boolean {
        // Used only by the resume callback: resuming any other activity cancels the list check.
        LivingLog.debug(TAG, "increaseTimeScene ：currentActivity：$currentActivity isWatchActive: ${AppEnvLite.isWatchActive()}")
        return currentActivity is ActiveDialogActivity
                || currentActivity is MainActivity
                || currentActivity is WatchesListActivity
                || AppEnvLite.isWatchActive()
    }


    /**
     * PopfishEnvLiveData 环境状态变化
     */
    private fun onEnvStatusChanged(status: Boolean) {
        updateEnvStatus(status)
    }

    /**
     * Returns false and, if the queue is not empty, posts a retry when the two-second gap is still
     * running; otherwise it posts showOutHoleDialog to the main looper and returns true. Example:
     * 1500 ms of gap left, 3 queued and schedule true gives 1500 + 2 × 2000 + 20 = 5520 ms. The
     * extra 20 ms makes the retry land after nextDialogTime.
     */
    private fun tryRunCheck(schedule: Boolean): Boolean {
        if (nextDialogTime > System.currentTimeMillis()) {
            /**
             * 全局弹窗时间间隔内，重新计算时间
             */
            if (outHoleQueue.size > 0) {
                // Earlier queued entries each need a two-second slot, so the extra wait is (size −
                // 1) × 2000 ms; it is only added when schedule is true.
                val totalTime = (outHoleQueue.size - 1) * 2000L
                val if1 = if (schedule) totalTime else 0L
                val time = nextDialogTime - System.currentTimeMillis() + if1
                delayHandler.sendEmptyMessageDelayed(CHECK_CODE_DELAY_AGAIN, time+20L)
            }
            return false
        }
        delayHandler.post {
            runShowOutHole()
        }
        return true
    }

    private fun runShowOutHole() {
        showOutHoleDialog()
    }

    /**
     * 监听页面切换与前后台切换，离开弹窗场景时停止检测
     */
    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        // Cancelling stops only the list check; queued pop-ups on delayHandler are left as they
        // are.
        override fun onActivityResumed(activity: Activity) {
            val isActive = isInIncreaseScene(activity)
            LivingLog.info(TAG, "onActivityResumed increase : $isActive")
            if (isActive) {
            } else {
                "onActivityResumed $activity".let { cancelCheck(it) }
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        // Stopping an activity cancels the list check only once the whole app is in the
        // background.
        override fun onActivityStopped(activity: Activity) {
            if (BaseApplication.getInstance().isBackground()) {
                "onActivityStopped".let { cancelCheck(it) }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Every retry comes back in with schedule true, so a retry that still falls inside the gap
     * adds the per-entry spacing again.
     */
    private fun handleDelayMessage(msg: Message?) {
        if (msg?.what == CHECK_CODE_DELAY_AGAIN) {
            tryRunCheck(true)
        }
    }

    /**
     * 仅用于处理 CHECK_CODE_DELAY_AGAIN 消息
     */
    private val delayHandler = WeakHandler(WeakHandler.IHandler { msg ->
        handleDelayMessage(msg)
    }, Looper.getMainLooper())

    /**
     * 开启检查
     */
    private fun checkDialogList() {
        // Runs on the main looper through checkHandler; it scans from curIndex and stops after the
        // first item that is due and in scene, so one call shows, skips or defers at most one
        // item.
        LivingLog.verbose(
            TAG,
            "checkDialogList -------> mCurrentSceneType: $popType, centerIsShow: ${centerShowing.get()}, currentIndex: ${currentData.curIndex}, listSize: ${currentList.size}"
        )
        // Synchronized on the object, the same monitor as beginCheck, so a restart cannot reset
        // curIndex in the middle of a scan.
        synchronized(this@ActiveDialogPopManager) {
            if (currentData.curIndex < currentList.size) {
                var index = currentData.curIndex
                run {
                    loop@ while (index < currentList.size) {
                        // index runs one ahead, so currentList[index − 1] is the item being looked
                        // at. Items that are not yet due or are out of scene are passed over
                        // without moving curIndex.
                        index++
                        val itemDuringTime =
                            ((System.currentTimeMillis() - currentList[index - 1].sceneBeginTime + 200) / 1000)
                        val sceneValid = (currentList[index - 1].sceneTab ?: "").containsTab(curScene)
                        LivingLog.debug(
                            TAG,
                            "itemDuringTime: $itemDuringTime, delaySecond: ${currentList[index - 1].delaySecond}, sceneValid:$sceneValid"
                                    + " \nmCurrentSceneType: $popType, listSize: ${currentList.size}, curIndex:${currentData.curIndex}, totalSize:${currentList.size}，mCurLiveTab: $curLiveTab")
                        if (currentList[index - 1].delaySecond <= itemDuringTime && sceneValid) {
                            if (popType == ActivePopType.LIVE_POP) {
                                val needShowTab = currentList[index - 1].tab
                                val curTab = curLiveTab ?: ""
                                // 如果数据要求的播放类型，不匹配当前直播间类型，就过滤掉
                                if (!needShowTab.containsTab(curTab)) {
                                    LogManagerLite.getInstance().logMessage(TAG,
                                        "scene:${currentData.scene},count:${currentData.count},listSize:${currentList.size}, needShowTab: ${currentList[index - 1].tab}")
                                    // The skiped flag makes each failure reason tracked once;
                                    // cancelCheck later reports flagged items as "none" and clears
                                    // the flag.
                                    if (!currentList[index - 1].skiped) {
                                        trackPopEvent(currentList[index - 1], "fail", "unmatch_room_type")
                                        currentList[index - 1].skiped = true
                                    }
                                    // 记得移除这个，不然就卡死了不会弹了
                                    currentData.curIndex++
                                    break@loop
                                }
                            }
                            // 处于干扰状态或连麦中
                            val isInDisturbCheck = DialogDisturbWatcher.getInstance().isDisturbed() || linked
                            // 防沉迷是否开启
                            val isOpenChild = PreferenceManagerLite.isChildModeEnabled()
                            // The landscape and scene-type checks below break without moving
                            // curIndex, so the same item is looked at again by the next message.
                            if (!isInDisturbCheck && !centerShowing.get() && !isOpenChild) {
                                if (landscape) {
                                    trackPopEvent(currentList[index - 1], "fail", "enter_landscape_scene")
                                    break@loop
                                }
                                /** 直播间弹窗只在观看直播时弹出 */
                                if (popType == ActivePopType.LIVE_POP && !AppEnvLite.isWatchActive()) {
                                    LogManagerLite.getInstance()
                                        .logMessage(TAG, "Error: mCurrentPopType: $popType, isWatchActive: ${AppEnvLite.isWatchActive()}")
                                    break@loop
                                }

                                // 在直播间时不弹非直播间弹窗
                                if (popType == ActivePopType.UNLIVE_POP && AppEnvLite.isWatchActive()) {
                                    LogManagerLite.getInstance()
                                        .logMessage(TAG, "Error: mCurrentPopType: $popType, isWatchActive: ${AppEnvLite.isWatchActive()}")
                                    break@loop
                                }
                                val popupItem = currentList[index - 1]
                                // Inside the cooldown this re-posts a check for when the cooldown
                                // ends, plus 2 ms; for example, 1500 ms left gives a delay of 1502
                                // ms. The local value does not change the nextDialogTime field.
                                if (popCooldownEnd > System.currentTimeMillis()) {
                                    /** 在直播间起弹窗后 两秒钟内，不能再有其他的中部弹窗 */
                                    val nextDialogTime = popCooldownEnd - System.currentTimeMillis() + 2L
                                    checkHandler.sendEmptyMessageDelayed(CHECK_CODE_DELAY, nextDialogTime)
                                    trackPopFailEvent(popupItem, "unterminte_process_wait")
                                    break@loop
                                }
                                // curIndex moves before the duplicate and time-window checks, so a
                                // repeated or expired item is consumed, not retried.
                                currentData.curIndex++
                                if (!hasSlotPoped(popupItem.slotId) && isDialogValid(popupItem)) {
                                    // 弹出
                                    openPopDialog(popupItem)
                                } else {
                                    LogManagerLite.getInstance().logMessage(TAG,
                                        "checkSlotIdHasPoped:${hasSlotPoped(popupItem.slotId)}, dialogIsValid:${isDialogValid(popupItem)}")
                                    trackPopEvent(currentList[index - 1], "fail", "repeated_ popup")
                                }
                                break@loop
                            } else {
                                LogManagerLite.getInstance().logMessage(TAG, "Is in disturb check, or centerIsShow: ${centerShowing.get()}")
                                if (!currentList[index - 1].skiped) {
                                    if (isInDisturbCheck) {
                                        trackPopEvent(currentList[index - 1], "fail", "enter_other_scene")
                                    } else if (centerShowing.get()) {
                                        trackPopEvent(currentList[index - 1], "fail", "unterminate_process")
                                    } else if (isOpenChild) {
                                        trackPopEvent(currentList[index - 1], "fail", "teen_popup_is_active")
                                    }
                                    currentList[index - 1].skiped = true
                                }
                                currentData.curIndex++
                                break@loop
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 接收信令下发的单个弹窗变更（新增、更新、删除）
     */
    @JvmStatic
    fun onPopInfoChanged(extendsObject: JSONObject) {
        // Any missing key or parse error lands in the catch below, and the change is dropped.
        try {
            val type = extendsObject.getInt("scene").toActivePopType()
            val action = toMessageAction(extendsObject.getString("action"))
            val count = extendsObject.getInt("count")
            val popInfoJson = extendsObject.getJSONObject("popInfo")
            val popInfo = JSONUtils.fromJson(DialogPopBean.PopInfo::class.java, popInfoJson.toString())
            // The item gets the same sceneTab that processData assigns for its scene, so it is
            // filtered the same way.
            val needProcessList = when (type) {
                ActivePopType.UNLIVE_POP -> {
                    popInfo.sceneTab = "$followScene,$homeScene,$nearbyScene"
                    unliveList
                }
                ActivePopType.LIVE_POP -> {
                    popInfo.sceneTab = "$liveRoomScene"
                    liveList
                }
            }
            val iterator = needProcessList.iterator()
            LogManagerLite.getInstance().logMessage(TAG,
                "scene: $type, action:$action, count:$count, popInfo:$popInfoJson. needProcessList:$needProcessList")
            var changed = false
            var found = false
            while (iterator.hasNext()) {
                val item = iterator.next()
                // The message count must equal the stored count for that scene, so messages from
                // an older or newer list are ignored. After clearData sets the counts to -1, only
                // a message carrying -1 would match.
                if (item.slotId == popInfo.slotId && count == getDialogDataByType(type).count) {
                    // Any action other than update or add removes the matching slot.
                    if (action !is MessageAction.ACTION_UPDATE && action !is MessageAction.ACTION_ADD) {
                        iterator.remove()
                        changed = true
                    } else {
                        // 优先级不低于原数据时才替换
                        val itemIndex = needProcessList.indexOf(item)
                        // Equal priority also replaces; for example, an existing priority 3 is
                        // replaced by a new item with priority 3 or more, but not by one with
                        // priority 2.
                        if (needProcessList[itemIndex].priority <= popInfo.priority) {
                            needProcessList[itemIndex] = popInfo
                            changed = true
                        }
                    }
                    found = true
                }
            }
            // An add only appends when no item with that slotId was found; an add for an existing
            // slot goes through the priority replace above.
            if (!changed && !found && action is MessageAction.ACTION_ADD && count == getDialogDataByType(type).count) {
                LogManagerLite.getInstance().logMessage(TAG, "Add success. scene: $type, count:$count, popInfo:$popInfoJson")
                needProcessList.add(popInfo)
                changed = true
            }
            if (changed) {
                if (needProcessList.size > 1) {
                    needProcessList.sortBy { it.delaySecond }
                }
                // Only the scene currently being checked is restarted; a change to the other list
                // takes effect at its next beginCheck.
                if (type == popType) {
                    restartHandlerMsg()
                }
            }
            LivingLog.debug(TAG, "change element success? $changed, needProcessList:$needProcessList")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entries that already fail the author/viewer live-state rule are dropped before they enter
     * the queue; showOutHoleDialog checks the same rule again when the entry reaches the head.
     */
    @JvmStatic
    fun parseAndShowOutHoleDialog(json: JSONObject?) {
        json?.let {
            val outHoleBean = JSONUtils.fromJson(DialogPopOutHoleBean::class.java, json.toString())
            if (outHoleBean?.popInfo != null) {

                if (outHoleBean?.target == "author" && !AppEnvLite.isLiving()) {
                    LivingLog.info(liveTag, "收到376消息，主播未在直播，丢弃")
                    LogManagerLite.getInstance().logMessage(TAG, "parseAndShowOutHoleDialog target=author 主播未在直播，丢弃此弹窗")
                } else if (outHoleBean?.target == "user" && AppEnvLite.isLiving()) {
                    LivingLog.info(liveTag, "收到376消息，主播在直播，丢弃")
                    LogManagerLite.getInstance().logMessage(TAG, "parseAndShowOutHoleDialog target=user 主播在直播，丢弃此弹窗")
                } else {
                    LogManagerLite.getInstance().logMessage(TAG, "parseAndShowOutHoleDialog outHoleBean: $outHoleBean")
                    outHoleQueue.add(outHoleBean)
                    // A false result means the gap is still running; the wait event is tracked for
                    // the queue head, which may be an older entry than the one just added.
                    if (!tryRunCheck(true)) {
                        val peek = outHoleQueue.peek()
                        if (peek != null) {
                            if (peek.popInfo != null) {
                                trackPopFailEvent(peek.popInfo!!, "unterminte_process_wait", peek.popType)
                            }
                        }
                    }
                }

            } else {
                LivingLog.error(liveTag, "收到376消息，但是解析失败")
                LogManagerLite.getInstance().logMessage(TAG, "parseAndShowOutHoleDialog 收到376消息，但是解析失败")
            }
        }
    }

    /**
     * 干扰源动态检测
     */
    private fun scheduleDelayCheck() {
        // Entering a disturbed state drops any pending retry. Leaving it arms a retry three
        // seconds later, unless one is already pending.
        if (disturbed) {
            delayHandler.removeMessages(CHECK_CODE_DELAY_AGAIN)
        } else {
            delayedCheckPending = delayHandler.hasMessages(CHECK_CODE_DELAY_AGAIN)
            if (!delayedCheckPending) {
                // The gap ends 20 ms before the retry fires, so that retry's tryRunCheck sees it
                // as over and shows the head right away. It also holds back any other queued-path
                // trigger for about three seconds.
                nextDialogTime = System.currentTimeMillis() + 3000L - 20
                delayHandler.sendEmptyMessageDelayed(CHECK_CODE_DELAY_AGAIN, 3000L)
            }
        }
    }

    /**
     * 处理语音引导
     */
    private fun handleVoiceGuide(
        popItem: DialogPopBean.PopInfo?, outHoleBean: DialogPopOutHoleBean, map: MutableMap<String, String>
    ): Boolean {
        // Returns true when the uniqueId is one of the two voice-guide ids, telling the caller not
        // to open the H5 dialog; any other id returns false.
        logger.log(popItem?.uniqueId, outHoleBean.popType)
        if (popItem?.uniqueId == "voice_guide_room") {
            logger.log("nativePop", outHoleBean.ext)
            var user_type = ""
            if (outHoleBean.ext != null) {
                // user_type defaults to an empty string when ext is null or the key is absent.
                user_type = JSONObject(outHoleBean.ext).optString("user_type") ?: ""
            }

            // With XpackConfig enabled, the feed is requested unless the current page is one of
            // roomScenes; otherwise only on the pRoomTags pages.
            if (XpackConfig.isEnabled()) {
                if (!roomScenes.contains(BehaviorHelper.currentPage)) {
                    requestFeedPop(BehaviorHelper.currentPage, user_type)
                }
            } else {
                when (BehaviorHelper.currentPage) {
                    in pRoomTags -> {
                        requestFeedPop(BehaviorHelper.currentPage, user_type)
                    }
                }
            }
            return true
        }
        if (popItem?.uniqueId == "voice_guide_follow") {
            if (outHoleBean.ext != null) {
                try {
                    // Parse errors are caught and printed, and the method still returns true, so
                    // no H5 dialog is opened for this id.
                    val follow = JSONUtils.fromJson(ProomFollowGuideBean::class.java, outHoleBean.ext)
                    if (follow != null) {
                        EventBusManager.getInstance().getBus().post(follow)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return true
        }
        return false
    }

    /**
     * 收到后台下发的 data 列表，区分是哪个场景下的列表（直播间外 /
     * 直播间内）
     */
    @JvmStatic
    fun processData(data: DialogPopBean?, activePopType: ActivePopType) {
        // A null payload leaves both the data and the list untouched.
        if (data == null) {
            return
        }
        LogManagerLite.getInstance()
            .logMessage(TAG, "processData popbean: $data, activePopType: $activePopType")
        val listData = data
        when (activePopType) {
            ActivePopType.UNLIVE_POP -> {
                // curIndex and the item timers are not reset here; onSceneMessage follows up with
                // restartHandlerMsg or beginCheck when this scene is the current one.
                unliveData.apply {
                    flushSecond = listData.flushSecond
                    batch = listData.batch ?: ""
                    count = listData.count
                    scene = listData.scene
                }

                unliveList.clear()
                listData.popInfoList?.forEach {
                    it.sceneTab = "$followScene,$homeScene,$nearbyScene"
                    unliveList.add(it)
                }
                LivingLog.debugTagged(
                    "853hotfix_qa",
                    "livePopDialogList",
                    "SortBy pre-2"
                )
                // The sort is ascending by delaySecond, so the list is scanned earliest-due first;
                // sortBy is stable, so items with equal delays keep their server order.
                if (unliveList.size > 1) {
                    unliveList.sortBy { it.delaySecond }
                }
                LivingLog.debugTagged(
                    "853hotfix_qa",
                    "livePopDialogList",
                    "SortBy end-2"
                )
            }
            ActivePopType.LIVE_POP -> {
                liveData.apply {
                    flushSecond = listData.flushSecond
                    batch = listData.batch ?: ""
                    count = listData.count
                    scene = listData.scene
                }

                liveList.clear()
                listData.popInfoList?.forEach {
                    it.sceneTab = "$liveRoomScene"
                    liveList.add(it)
                }
                LivingLog.debugTagged(
                    "853hotfix_qa",
                    "livePopDialogList",
                    "SortBy pre-1"
                )
                if (liveList.size > 1) {
                    liveList.sortBy { it.delaySecond }
                }
                LivingLog.debugTagged(
                    "853hotfix_qa",
                    "livePopDialogList",
                    "SortBy end-1"
                )
            }
        }
    }

    private fun hasSlotPoped(slotId: String?): Boolean {
        // An empty or unloaded map is reloaded from preferences, so an empty record is read again
        // on every call.
        if ((slotTimeMap?.size ?: 0) < 1) {
            loadSlotMap()
        }
        LivingLog.debug(TAG, "checkSlotIdHasPoped: map: ${slotTimeMap}")
        slotTimeMap?.let {
            return it.containsKey(slotId)
        }
        return false
    }

    /**
     * 注册 Activity 生命周期回调，以便感知页面与前后台的切换
     */
    @JvmStatic
    fun registerActivityCallbacks() {
        // Callbacks are only registered when the context is an Application; otherwise page and
        // background changes never cancel the check.
        if (AppEnvLite.getContext() is Application) {
            (AppEnvLite.getContext() as Application).registerActivityLifecycleCallbacks(activityCallbacks)
        }
    }

    /**
     * 请求 Feed 列表，用于进房引导
     */
    private fun requestFeedPop(tag: String?, user_type: String) {
        var mTag = tag
        // The station tag constant is sent to the server as voice_pop_up; any other tag is sent
        // unchanged.
        if (tag == "tag_花椒台") {
            mTag = "voice_pop_up"
        }
        val feedListener = object : ModelRequestListener<NewUserLiveData> {
            override fun onFailure(e: HttpError, errno: Int, msg: String, response: NewUserLiveData?) {
                LivingLog.error(newUserHelperTag(), "error: $e" + "   msg : $msg")
            }

            override fun onResponse(response: NewUserLiveData?) {
                response?.let {
                    // The page is checked again when the response arrives, so no navigation
                    // happens if the user has moved off a pRoomTags page in the meantime.
                    if (pRoomTags.contains(BehaviorHelper.currentPage)) {
                        val postcard = ARouter.getInstance().build("/activity/enterproomguide")
                        postcard.withString("tag", mTag)
                            .withString("rank_name", BehaviorHelper.currentPage)
                            .withString("user_type", user_type)
                            .withParcelable("data", it)
                            .navigation()
                    }
                }
            }

            override fun onAsyncResponse(response: NewUserLiveData?) {
            }
        }
        val request = ModelAdapterRequest<NewUserLiveData>(
            0,
            HttpConstant.FEED.TAG_FEED, feedListener)
        request.setParser(NewUserLiveData.NewUserLiveParser())
        request.addGetParameter("num", "30")
        request.addGetParameter("name", mTag)
        request.addGetParameter("offset", "0")
        HttpClient.addRequest(request)
    }

    /**
     * 接收信令返回的数据
     */
    @JvmStatic
    fun onSceneMessage(json: JSONObject) {
        // 如果没有开启366场景，就直接返回
        if (!ActiveDialogNet.getActive()) {
            return
        }
        // The old batch must be read from currentData before processData overwrites it; the
        // comparison is only used when the message's scene is the current one, and then
        // currentData is that scene's data.
        val data = JSONUtils.fromJson(DialogPopBean::class.java, json.toString())
        LivingLog.debug(TAG, "366 message: data: $data")
        val realScene = json.getInt("scene").toActivePopType()
        val batch = json.getString("batch")
        val oldBatch = currentData.batch
        processData(data, realScene)
        if (realScene == popType) {
            // Same batch restarts the countdown from the existing sceneStartTime; a new batch
            // calls beginCheck, which starts a new scene timer.
            if (batch == oldBatch) {
                restartHandlerMsg()
            } else {
                beginCheck(realScene)
            }
        }
    }

    /**
     * 开启循环检测
     */
    private fun sendHandlerMsg(sendHandlerProcess: SendHandlerProcess) {
        // checkRunning is set even when the list is empty, which makes a later cancelCheck do its
        // full reset.
        checkRunning.set(true)
        LivingLog.debug(TAG, "sendHandlerMsg: $sendHandlerProcess")
        if (currentList.size > 0) {
            for (i in 0 until currentList.size) {
                val listItem = currentList[i]
                // PROCESS_INIT restarts every timer and posts nothing for items that are not in
                // the current scene. PROCESS_SCHEN_CHANGE restarts the timers of out-of-scene
                // items. PROCESS_RESET only raises timers that are older than sceneStartTime.
                if (sendHandlerProcess == SendHandlerProcess.PROCESS_INIT) {
                    listItem.sceneBeginTime = sceneStartTime
                    // 如果当前场景不支持此弹窗，直接跳过
                    if (!(currentList[i].sceneTab ?: "").containsTab(curScene)) {
                        continue
                    }
                } else if (sendHandlerProcess == SendHandlerProcess.PROCESS_SCHEN_CHANGE) {
                    // 如果当前场景不支持此弹窗，就需要重置计时
                    if (!(currentList[i].sceneTab ?: "").containsTab(curScene)) {
                        listItem.sceneBeginTime = System.currentTimeMillis()
                    }
                } else if (sendHandlerProcess == SendHandlerProcess.PROCESS_RESET) {
                    if (listItem.sceneBeginTime < sceneStartTime) {
                        listItem.sceneBeginTime = sceneStartTime
                    }
                }
                // Example: delaySecond 10 with sceneDuringTime 4 posts a check after 6 s; a
                // sceneDuringTime of 12 clamps to 0 and posts at once.
                val realDelayTime = (listItem.delaySecond - listItem.sceneDuringTime).coerceAtLeast(0L)
                LivingLog.debug(TAG, "realDelayTime: $realDelayTime, delayTime: ${listItem.delaySecond}")
                checkHandler.sendEmptyMessageDelayed(CHECK_CODE_DELAY, realDelayTime * 1000)
            }
        }
    }

    /**
     * 从 sp 中获取的已弹出 slotId map
     */
    private var slotTimeMap: HashMap<String, Long>? = null

    /**
     * 清除超时 slotIdMap 数据
     */
    @JvmStatic
    fun clearExpireSlotId() {
        // Only the stored copy is pruned; the in-memory slotTimeMap is not changed until
        // loadSlotMap runs again.
        val str = PreferenceManagerLite.getStringValue(getSlotPrefKey())
        val slotMap = StringUtilsLite.toLongMap(str)

        // 移除值为三天前的数据
        LivingLog.debug(TAG, "clearExpireSlotId, clear before map: $slotMap")
        slotMap?.entries?.removeIf {
            // Entries older than three days are removed, so their slotIds can pop again.
            !TimeUtils.isWithinDays(it.value, 3)
        }
        val json = JSONUtils.toJson(slotMap)
        LivingLog.debug(TAG, "clearExpireSlotId, clear after map: $slotMap")
        if (json != null) {
            PreferenceManagerLite.putString(getSlotPrefKey(), json)
        }
    }

    /**
     * 弹窗是否有效，需要在 start、end Time 内
     */
    private fun isDialogValid(popItem: DialogPopBean.PopInfo?): Boolean {
        // A null item counts as valid.
        if (popItem == null) return true
        // Server milliseconds are turned into seconds; both bounds are strict, so with start 100
        // and end 200 the item is valid only from 101 to 199.
        val currentTime = HttpUtilsLite.getServerTime() / 1000
        LivingLog.debug(TAG, "currentTime:${currentTime}, startTime:${popItem.startTime}, endTime:${popItem.endTime}")
        return popItem.startTime < currentTime && currentTime < popItem.endTime
    }

    // region 场景判断
    /**
     * 逗号分隔的 tab 列表中是否包含 tab
     */
    fun String.containsTab(tab: String): Boolean {
        // Matching is exact per comma-separated part; an empty receiver splits into one empty
        // part, so it matches only an empty tab.
        return this.split(",").any {
            TextUtils.equals(it, tab)
        }
    }

    /**
     * 判断直播间的 tab 是否符合预期，为空时视为符合
     */
    fun isTabMatch(outHoleTabString: String, curLiveTab: String): Boolean {
        // An empty tab list matches any live-room tab, including none.
        if (outHoleTabString.isEmpty()) {
            return true
        }

        val tabStringList = outHoleTabString.split(",")
        return tabStringList.any { TextUtils.equals(it, curLiveTab) }
    }

    /**
     * 判断连麦状态（link / unlink）是否符合弹窗要求，不在 proom 中时视为符合
     */
    fun isSubTabValid(subTab: String?): Boolean {
        // A non-empty sub-tab only restricts inside a proom: linked needs "link" and unlinked
        // needs "unlink", so "link,unlink" always passes.
        if (subTab == null || subTab.isEmpty()) {
            return true
        }
        val subTabList = subTab.split(",")
        if (!ProomStateGetter.isInProom()) {
            return true
        }
        if (linked && subTabList.contains("link")) {
            return true
        }
        return !linked && subTabList.contains("unlink")
    }
    // endregion

    /**
     * 场景重新开始
     */
    fun restartHandlerMsg() {
        LivingLog.debug(TAG, "restartPostHandlerMsg")
        // Clears every pending check message before reposting one message per item, so no old
        // message reaches checkDialogList after the reset.
        checkHandler.removeCallbacksAndMessages(null)
        currentData.curIndex = 0
        sendHandlerMsg(SendHandlerProcess.PROCESS_RESET)
    }

    fun clearData() {
        LivingLog.debug(TAG, "clear all list data!")
        /** 停止当前的检测队列 */
        cancelCheck("clearData")
        unliveList.clear()
        liveList.clear()

        ActiveDialogNet.setLiveRequested(false)
        unliveData.count = -1
        liveData.count = -1
    }

    fun clearLiveDialogListener() {
        liveDialogListener = null
    }

    fun setChildModeStatus(status: Int) {
        childModeStatus = status
        LivingLog.debug(liveTag, "childModeDialogStatus 设置为 $status")
        // Leaving child mode (status 0) opens a fresh two-second gap, so this tryRunCheck always
        // returns false and, with a non-empty queue, posts a retry about 2020 ms later.
        if (childModeStatus == 0) {
            nextDialogTime = System.currentTimeMillis() + 2000L
            tryRunCheck(false)
        }
    }

    /**
     * 当前场景的弹窗列表是否为空
     */
    fun isListEmpty(type: ActivePopType): Boolean {
        // Reports on the named scene's list, whichever list is currently active.
        return when (type) {
            ActivePopType.UNLIVE_POP -> unliveList.size == 0
            ActivePopType.LIVE_POP -> liveList.size == 0
        }
    }

    fun setRelateIdValue(relateid: String) {
        AppEnvLite.setRelateId(relateid)
        relateId = relateid
    }

    fun setAuthorIdValue(authorid: String) {
        AppEnvLite.setAuthorId(authorid)
        authorId = authorid
    }

    /**
     * 场景切换，重新计时
     */
    fun setCurScene(scene: String) {
        // When no check is running, only the scene is stored and the timers are left alone.
        if (checkRunning.get()) {
            checkHandler.removeCallbacksAndMessages(null)
            sendHandlerMsg(SendHandlerProcess.PROCESS_SCHEN_CHANGE)
        }
        this.curScene = scene
        LivingLog.debug(liveTag, "mCurScene 赋值: $scene")
    }

    /**
     * 开启倒计数检测
     */
    @Synchronized
    fun beginCheck(type: ActivePopType) {
        // @Synchronized uses the same monitor as checkDialogList. Both scene indexes are reset,
        // and the new scene time is set even when the list is empty, in which case nothing is
        // scheduled.
        LivingLog.debug(TAG, "beginCheckActiveDialog, type: $type")
        cancelCheck("beginCheckActiveDialog")
        setPopTypeValue(type)
        unliveData.curIndex = 0
        liveData.curIndex = 0
        sceneStartTime = System.currentTimeMillis()
        if (isListEmpty(type)) {
            return
        }
        sendHandlerMsg(SendHandlerProcess.PROCESS_INIT)
    }

    /**
     * 停止倒计数检测
     */
    fun cancelCheck(callFrom: String) {
        // Does nothing when no check is running. It only clears checkHandler, so queued pop-ups on
        // delayHandler go on.
        LivingLog.info(TAG, "cancelCheckActiveDialog from : $callFrom , isCheck: ${checkRunning.get()}")
        if (checkRunning.get()) {
            LogManagerLite.getInstance().logMessage(TAG, "cancelCheckActiveDialog, type: $popType from: $callFrom ")
            // 找出切换页面澹丢弃的，上传进去记录
            currentList.forEach {
                if (it != null && it.skiped) {
                    trackPopEvent(it, "none", callFrom)
                    it.skiped = false
                }
            }
            checkRunning.set(false)
            centerShowing.set(false)
            checkHandler.removeCallbacksAndMessages(null)
            unliveData.curIndex = 0
            liveData.curIndex = 0

            curLiveTab = ""
            LivingLog.debug(liveTag, "cancelCheckActiveDialog mCurLiveTab 置空")
        }
    }

    /**
     * PopfishEnvLiveData 环境状态更新
     */
    fun updateEnvStatus(isSafe: Boolean) {
        // While popupPending is set, false updates are ignored and a true update clears it.
        // Example: a pop-up shown while the flag is true sets pending, then false is ignored, true
        // clears pending, and only the next false turns the flag off.
        if (popupPending) {
            if (!isSafe) {
                return
            } else {
                popupPending = false
            }
        }
        dialogInterrupted = isSafe
    }

    /**
     * close is 0 or 1 as chosen by the native dialog callbacks; the response is only logged and
     * failures are ignored.
     */
    fun reportPopClose(close: Int, slotId: String, uniqueId: String) {
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject) {
                LivingLog.debug("AddTagDialog", "close: ${close == 1}, slotId: $slotId, uniqueId: $uniqueId")
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {}

        }

        val request: HttpRequest<*> = JsonRequest(
            0, HttpConstant.ActiveDialogPop.POP_CLOSE, listener)
        request.addGetParameter("close", "$close")
        request.addGetParameter("slotId", "$slotId")
        request.addGetParameter("uniqueId", "$uniqueId")
        HttpClient.addRequest(request)
    }

    fun updateLiveInfo(relateid: String, userid: String?, game: Boolean, profoon: Boolean) {
        // A null user id leaves the ids and curLiveTab as they were.
        if (userid == null) return
        LivingLog.debug(TAG, "updateLiveInfo->relateId: $relateid, authorId: $userid, isGame: $game, isProom: $profoon")
        setRelateIdValue(relateid)
        setAuthorIdValue(userid)
        // The game flag wins over the proom flag; when neither is set the third tab is used.
        curLiveTab = if (game) {
            "youxi"
        } else if (profoon) {
            "jiaoyou"
        } else {
            "xiuchang"
        }
        LivingLog.debug(liveTag, "updateLiveInfo CurLiveTab 赋值: $curLiveTab")
    }

    /**
     * 引导弹窗 Dialog 上报操作（点击行为）
     */
    fun reportPopAction(uniqueId: String, slotId: String?, actTag: String?) {
        // Phase "2" marks a click, unlike the phase "1" sent for a display in onDialogShown.
        ActiveDialogNet.reportPop(slotId ?: "", uniqueId, actTag, "2")
    }

    /**
     * 弹窗事件统计
     */
    fun trackPopEvent(
        popInfo: DialogPopBean.PopInfo,
        value: String,
        type: String,
        popType: String? = null,
        url: String? = null
    ) {
        // A null slotId is reported as an empty string.
        EventAgentWrapper.onActivePopEvent(AppEnvLite.getContext(), popInfo.uniqueId, popInfo.slotId ?: "", value, type, popType, url)
    }

    /**
     * 弹窗事件统计（仅有 uniqueId 时）
     */
    fun trackPopEventByUniqueId(uniqueId: String, value: String, slotId: String?, popType: String?, url: String?) {
        EventAgentWrapper.onActivePopEvent(AppEnvLite.getContext(), uniqueId, slotId ?: "", value, null, popType, url)
    }

    /**
     * 弹窗失败统计
     */
    fun trackPopFailEvent(
        popInfo: DialogPopBean.PopInfo,
        type: String,
        popType: String? = null,
        extra: String? = null
    ) {
        EventAgentWrapper.onActivePopFailEvent(AppEnvLite.getContext(), popInfo.uniqueId, popInfo.slotId ?: "", type, popType, extra)
    }

    //region getter & setter

    fun isLandscape() = landscape

    fun setLandscape(status: Boolean) {
        landscape = status
    }

    fun setLiveDialogListener(listener: LiveDialogListener?) {
        liveDialogListener = listener
    }

    fun isNativeDialogShowing() = nativeDialogShowing

    fun setNativeDialogShowing(showing: Boolean) {
        nativeDialogShowing = showing
    }

    fun isPopupPending() = popupPending

    fun setPopupPending(pending: Boolean) {
        popupPending = pending
    }

    fun isDialogInterrupted() = dialogInterrupted

    fun setDialogInterrupted(interrupted: Boolean) {
        dialogInterrupted = interrupted
    }

    fun isLinked() = linked

    fun setLinked(linked: Boolean) {
        this.linked = linked
    }

    fun getChildModeStatus() = childModeStatus

    fun getPopType() = popType

    fun getAuthorId() = authorId

    fun getRelateId() = relateId

    fun getCurLiveTab() = curLiveTab

    fun getCurScene() = curScene

    //endregion


    //tab 切换时调用
    fun switchScene(sceneName: String, tabName: String) {
        setCurScene(sceneName)
    }

    /**
     * Replaces the in-memory record with the stored one, or with an empty map when nothing can be
     * read.
     */
    fun loadSlotMap() {
        val slotMap = StringUtilsLite.toLongMap(PreferenceManagerLite.getStringValue(getSlotPrefKey())) ?: hashMapOf()
        slotTimeMap = slotMap
        LivingLog.debug(TAG, "setSlotMap, map: $slotMap")
    }

    fun onTabChanged(newTab: String?) {
    }

    /**
     * Switches currentList and currentData together with popType, so checkDialogList always reads
     * a list with its own index.
     */
    fun setPopTypeValue(activePopType: ActivePopType) {
        when (activePopType) {
            ActivePopType.UNLIVE_POP -> {
                currentList = unliveList
                currentData = unliveData
            }
            ActivePopType.LIVE_POP -> {
                currentList = liveList
                currentData = liveData
            }
        }
        popType = activePopType
    }

    /**
     * Called by DialogDisturbWatcher; it records the state and arms or drops the queued-path
     * retry.
     */
    override fun onDisturbStateChanged(isInDisturbCheck: Boolean) {
        disturbed = isInDisturbCheck
        scheduleDelayCheck()
    }

    private const val TAG_STATION = "tag_花椒台"

    private const val TAG_PARTY = "tag_pr_party"

    private const val TAG_MUSIC = "tag_pr_music"

    private const val TAG_SOCIAL = "tag_pr_social"

    private const val POP_TYPE_LABEL = "clientAuthorLabel"

    private const val POP_TYPE_FOLLOW = "clientAuthorFollow"

    /**
     * Pages on which the voice-guide room feed may be requested and its guide page opened.
     */
    private val pRoomTags = listOf(TAG_STATION, TAG_PARTY, TAG_MUSIC, TAG_SOCIAL)

    /**
     * Pages that stop the feed request when XpackConfig is enabled.
     */
    private val roomScenes = listOf("main", "floating_live_room")

}
