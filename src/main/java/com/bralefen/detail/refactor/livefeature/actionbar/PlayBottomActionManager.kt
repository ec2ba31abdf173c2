/*
 * Runs the live room's bottom action bar. It sends clicks from PlayBottomView to the host's
 * listener interfaces, and it decides which gift entries the bar shows (fast gift, external gift
 * sequence) from room state read through LiveStateListener. It also builds and refreshes the
 * "watch more" dialog. The dialog's task, message and QST counts come from preferences, a secured
 * HTTP request, a chat SDK query and EventBus events, and each of these ends in postMoreIndicator
 * or refreshMoreDialog. EventBus registration starts in setRelateId and ends in reset(), which
 * release() calls. Delayed fast-gift bubble and flash messages go through a main-looper
 * WeakHandler and are dropped once relateId no longer matches the button's tag.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.net.Uri
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.XpackConfig
import com.bralefen.base.WeakHandler
import com.bralefen.bean.TreasureBoxBean
import com.bralefen.bean.event.RefreshShareTreasureBoxDot
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.gift.model.list.GiftHalfBean
import com.bralefen.detail.refactor.LiveStateListener
import com.bralefen.detail.refactor.StateUtil
import com.bralefen.detail.refactor.dialog.WatchMoreDialog
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.helper.OneProtectionHelper
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.giftnew.manager.GiftSendListener
import com.bralefen.main.message.data.PushDataManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytaskredpoint.QSTEventBusBean
import com.bralefen.mytaskredpoint.RedPointBean
import com.bralefen.mytaskredpoint.RedPointEventBus
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.priorityqueue.task.MsgWeakReCallBackTask
import com.bralefen.priorityqueue.use.PriorityQueueSource
import com.bralefen.proom.PRoomConstants
import com.bralefen.proom.ProomStateGetter
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.vip.VipMemberManager
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.PlayBottomView
import com.qihoo.qchat.model.QChatCallback
import com.qihoo.qchatkit.agent.QChatKitAgent
import com.qihoo.qchatkit.bean.LiveH5toShareBean
import com.qihoo.qchatkit.bean.OpenGroupChatBean
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PlayBottomActionManager(
    private val bottomView: PlayBottomView?,
) : View.OnClickListener, WeakHandler.IHandler {
    /**
     * Host callbacks and collaborators, attached through the setters below. release() sets each of
     * these to null except watchMoreWanView.
     */
    private var actionListener: IPlayBottomAction? = null
    private var bottomListener: IPlayBottomListener? = null
    private var watchMoreClickListener: WatchMoreDialog.OnWatchMoreClickListener? = null
    private var watchMoreDialog: WatchMoreDialog? = null
    private var watchMoreWanView: WatchMoreWanView? = null
    private var gameAction: IPlayGameAction? = null
    private var proomAction: IPlayProomAction? = null
    private var watchMoreDialogListener: WatchMoreDialogListener? = null
    /**
     * The current fast gift. updateFastGift stores it only when it is valid; reset() clears it,
     * and it is read again by the delayed handler messages.
     */
    private var fastGift: FastGift? = null
    /**
     * Id of the room the bar is bound to. bindFastGift writes it into the fast gift button's tag,
     * and handleMessage compares the two so that late messages from a previous room do nothing.
     */
    private var relateId: String? = null
    /**
     * Combined with a portrait orientation in canShowBottom(); when both hold and a fast gift is
     * supported, the external gift sequence entry is suppressed.
     */
    private var externalEnabled = false
    /**
     * True only while the stored fast gift is valid. setGiftLocked(true) and reset() clear it.
     */
    private var supportFastGift = false
    private var supportGiftSequence = false
    /**
     * enableEntry is changed only by setEnableMore. enableSwitch is changed by setEntryEnabled and
     * also gates the as2 click in onClick.
     */
    private var enableEntry = true
    private var enableSwitch = true
    /**
     * Passed through unchanged to updateGiftButtonState in updateBottomState.
     */
    private var stateFlag = false
    /**
     * setEnableMore keeps this in step with enableEntry and enableMore. Its value is also
     * forwarded to onMoreVisibilityChanged when push type 158 arrives.
     */
    private var enableFlagX = true
    private var enableMore = true
    private var canShowAll = true
    /**
     * Starts from StateUtil.isRecordingEnabled(), is forced to false by setGiftLocked(true), and
     * is restored from StateUtil by reset().
     */
    private var stateEnabled = StateUtil.isRecordingEnabled()
    private var showWatchMore = false
    private var showTaskEntry = false
    private var showTaskFlagI = false
    private var showTaskFlagJ = false
    private var showRedDot = false
    private var forceShowMore = false
    private var showMoreBadge = false
    /**
     * Dialog badge counts. The dialog shows taskCount plus extraTaskCount as a single number, and
     * none of these four counters is cleared by reset().
     */
    private var msgCount = 0
    private var qstCount = 0
    private var taskCount = 0
    private var extraTaskCount = 0
    private var giftLocked = false
    /**
     * Title and subtitle are read only when the dialog is first constructed, so later
     * setDialogText calls do not change a dialog that already exists. The title also serves as the
     * name in the as2 protection check.
     */
    private var dialogTitle: String? = ""
    private var dialogSubtitle: String? = ""
    private var stateListener: LiveStateListener? = null
    /**
     * Posts to the main looper and delivers to handleMessage below. Its what codes are the two
     * constants in the companion object.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    private val readyState = AtomicBoolean(false)


    /**
     * Wires this instance as the click listener of the bar's views; release() detaches it by
     * passing null.
     */
    init {
        bottomView?.setClickListeners(this)
    }

    fun setStateListener(listener: LiveStateListener?) {
        stateListener = listener
    }

    fun setExternalEnabled(enabled: Boolean) {
        externalEnabled = enabled
    }

    /**
     * Writes only enableSwitch, not enableEntry. Disabling hides the treasure box and moves the
     * more button left, but enabling does not undo either of these here; a later layout call has
     * to do that.
     */
    fun setEntryEnabled(enabled: Boolean) {
        enableSwitch = enabled
        if (!enabled) {
            bottomView?.setTreasureBoxState(false)
            bottomView?.alignMoreBtnLeft()
        }
    }

    /**
     * A null bean and an invalid bean both hide the entry. A valid bean does not show it directly;
     * refreshGiftEntry decides against the current room state.
     */
    fun updateExternalGift(bean: ExternalGiftSequenceBean?) {
        if (bean == null) {
            supportGiftSequence = false
            bottomView?.showExternalGiftSequence(false)
            return
        }
        if (!bean.isValid) {
            supportGiftSequence = false
            bottomView?.showExternalGiftSequence(false)
        } else {
            supportGiftSequence = true
            refreshGiftEntry()
        }
    }

    /**
     * Shows or hides the entry directly, without the linking, audience, streaming or PK checks
     * that refreshGiftEntry applies.
     */
    fun setGiftSequenceEnabled(enabled: Boolean) {
        supportGiftSequence = enabled
        bottomView?.showExternalGiftSequence(enabled)
    }

    /** The bar's gift-sequence entry sends gifts outside the panel; the panel's listener then shows the new balance. */
    fun bindGiftView(listener: GiftSendListener?) {
        bottomView?.getExternalGiftSequenceView()?.sendListener = listener
    }

    /** Audio mode has no picture to record, so the bar's record entry (the left panel) stays hidden. */
    fun setAudioMode(audioMode: Boolean) {
        bottomView?.getHideControl()?.setLeftPanelHidden(audioMode)
    }

    /** The barrage button opens the input with the fly-screen list. */
    fun setFlyCommentVisible(visible: Boolean) {
        bottomView?.setFlyCommentVisible(visible)
    }

    /** Shows the bar's chat button (R.id.tn, onLike); the room's message 1012 asks for it. */
    fun showRegisterHeart(show: Boolean) {
        bottomView?.noteBtn?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Opening the tasks clears their new-task dot. */
    fun onTaskEntryClick() {
        showRedDot = false
        refreshMoreDialog()
    }

    /** A cleared screen drops the bar's popups and a pending fast-gift bubble. */
    fun onClearScreen(cleared: Boolean) {
        if (cleared) {
            handler.removeMessages(HANDLE_MESSAGE_BUBBLE)
            bottomListener?.dismissPopup()
        }
    }

    fun setProomAction(action: IPlayProomAction?) {
        proomAction = action
    }

    /**
     * The external gift-sequence entry shows only when it is supported, the room is not linking,
     * audience, streaming or in PK, and the fast gift is not already shown in portrait. Example:
     * supportGiftSequence, externalEnabled, portrait and supportFastGift all true gives
     * bottomShown true, so the entry is hidden. linking is sampled before refreshState() and the
     * other flags after it. With no stateListener, all state flags read false.
     */
    private fun refreshGiftEntry() {
        val linking = stateListener?.isLinking() == true
        stateListener?.refreshState()
        val audience = stateListener?.isAudience() == true
        val streaming = stateListener?.isStreaming() == true
        val pkMode = stateListener?.isPkMode() == true
        val bottomShown = canShowBottom() && supportFastGift
        val external = supportGiftSequence &&
                !linking &&
                !audience &&
                !streaming &&
                !pkMode &&
                !bottomShown
        bottomView?.showExternalGiftSequence(external)
    }

    /**
     * PK mode alone does not hide the fast gift; only being on stage and in PK at the same time
     * does. Example: onStage false, pkMode true, supported and not locked gives showFast true. The
     * gift object is passed along even when the view is told to hide.
     */
    private fun refreshFastGiftView() {
        val linking = stateListener?.isLinking() == true
        val audience = stateListener?.isAudience() == true
        val onStage = stateListener?.isOnStage() == true
        val pkMode = stateListener?.isPkMode() == true
        val showFast = supportFastGift &&
                !linking &&
                !audience &&
                !giftLocked &&
                !(onStage && pkMode)
        bottomView?.showFastGift(showFast, fastGift)
    }

    /**
     * Without a bottomListener there is no context, so the method returns before anything is
     * built. The dialog and its wan view are created once and reused, so the streaming state,
     * texts and displayed flag passed to the constructor are those at first open.
     */
    private fun showWatchMoreDialog() {
        stateListener?.isStreaming()
        val dialogOwner = bottomListener ?: return
        stateListener?.isLinking()
        val onStage = stateListener?.isOnStage() == true
        val streaming = stateListener?.isStreaming() == true
        val shareEnabled = stateListener?.isShareEnabled() == true
        val micOn = stateListener?.isMicOn() == true
        val treasureHidden = bottomView?.isTreasureHidden() == true
        val displayed = stateListener?.isDisplayed() ?: true
        // The dialog is rebuilt when either it or the wan view is missing. The callback is set on
        // the view from the first getWatchMoreWanView() call, and the dialog receives the view
        // from a second call.
        if (watchMoreDialog == null || watchMoreWanView == null) {
            val context = dialogOwner.getContext()
            watchMoreDialog = WatchMoreDialog(context, streaming, dialogTitle, dialogSubtitle, displayed)
            watchMoreWanView = watchMoreDialogListener?.getWatchMoreWanView()
            watchMoreWanView?.setDialogCallback(object : WatchMoreWanView.DialogCallback {
                override fun onDismiss() {
                    watchMoreDialog?.dismiss()
                }

                override fun onHeightChanged(height: Int) {
                    watchMoreDialog?.adjustHeight(height)
                }

                override fun isDialogShowing(): Boolean {
                    return watchMoreDialog?.isShowing == true
                }
            })
            watchMoreDialog?.setWatchMoreWanView(watchMoreDialogListener?.getWatchMoreWanView())
        }
        // Starts the local task count and the remote QST request. Their results come back later
        // through postMoreIndicator, which refreshes this dialog once it is showing.
        updateTaskIndicator()
        val dialog = watchMoreDialog ?: return
        dialog.setOnWatchMoreClickListener(watchMoreClickListener)
        dialog.prepare()
        dialog.setShowTaskEntry(!onStage && showTaskEntry)
        dialog.setEnableFlagX(enableFlagX)
        dialog.setShowRedDot(showRedDot)
        // Example: recording enabled, not streaming and treasure box visible gives canToggle true;
        // streaming alone turns off both toggle and share.
        val canToggle = stateEnabled && !streaming && !treasureHidden
        val canShare = canShowAll && !streaming
        dialog.setEnableStates(canToggle, canShare)
        dialog.setShowWatchMore(showWatchMore && enableMore && !onStage)
        dialog.setShowTaskFlagI(showTaskFlagI)
        dialog.setShowTaskFlagJ(showTaskFlagJ)
        dialog.setLiveEntry(shareEnabled)
        // While streaming, exactly one of top and bottom is visible, chosen by the mic state; when
        // not streaming, neither is.
        dialog.setTopVisible(streaming && micOn)
        dialog.setBottomVisible(streaming && !micOn)
        dialog.setShowMoreBadge(showMoreBadge)
        dialog.setMsgCount(msgCount)
        val qstVisible = showWatchMore && enableMore && !onStage
        dialog.setQstCount(qstCount, qstVisible)
        // Example: 3 award tasks and 2 unread notices give a badge of 5.
        dialog.setTaskCount(taskCount + extraTaskCount)
        // both operands are always evaluated
        dialog.setSdkCompat((Build.VERSION.SDK_INT >= 21) and UserUtilsLite.isQstEnabled())
        dialog.refresh()
        dialog.setForceShowMore(forceShowMore)
        dialog.setForceShowMoreState(forceShowMore)
        // The VIP entrance is offered only when the user's grade code qualifies and the room is
        // neither in PK nor a personal room.
        val vipEnabled = VipMemberManager.getInstance()
            .isEmperorEntrance(UserUtils.getGradeCode()) &&
                !ProomStateGetter.getInstance().isPkMode &&
                !ProomStateGetter.isInProom()
        dialog.setVipEnabled(vipEnabled)
        dialog.setRoomHidden(!displayed)
        dialog.show()
        // The info view's tag goes into the menu-click report as a string; a missing view or tag
        // reports an empty string.
        val registerValue = (bottomView?.getInfoView()?.tag ?: "").toString()
        FinderEventsManager.reportRoomMenuClick(registerValue)
        watchMoreDialogListener?.onWatchMoreDismissed()
    }

    /**
     * A null gift counts as unsupported.
     */
    private fun updateFastGiftValid() {
        val gift = fastGift
        supportFastGift = gift != null && gift.isValid()
    }

    /**
     * On stage, PRoomConstants.index chooses the source: 1 reads the proom award count, 0 reads
     * the regular award count, and any other value gives 0. Off stage, the regular award count is
     * always used.
     */
    private fun loadTaskCount() {
        taskCount = if (ProomStateGetter.getInstance().isOnStage) {
            when (PRoomConstants.index) {
                1 -> PreferenceManager.readProomAwardCount(UserUtilsLite.getUid())
                0 -> PreferenceManager.readAwardCount(UserUtilsLite.getUid())
                else -> 0
            }
        } else {
            PreferenceManager.readAwardCount(UserUtilsLite.getUid())
        }
        postMoreIndicator("getGetAllTaskCount $taskCount")
    }

    fun hideBottomListener() {
        bottomListener?.onMoreVisibilityChanged(false)
    }

    fun updateGiftHalf(half: GiftHalfBean) {
        bottomView?.updateGiftButton(half)
    }

    fun updateGiftIndicator(flag: Boolean) {
        bottomView?.setBottomRightBackground(flag)
    }

    fun updateBottomText(text: String?) {
        bottomView?.setBuffText(text)
    }

    /**
     * Triggers both the local and remote count loads. The award count read afterwards is only
     * logged and is not stored.
     */
    fun updateTaskIndicator() {
        loadTaskData(true)
        val count = PreferenceManager.readAwardCount(UserUtilsLite.getUid())
        LivingLog.logDebug("updateTaskIndicator", String.format("getAwardCount count:%d", count))
    }

    fun updateMoreIndicatorFlag(flag: Boolean) {
        showMoreBadge = flag
        LivingLog.logInfo("QSTEventBusBean", "updateMoreIndicator-- 111")
        refreshMoreDialog()
    }

    /**
     * Runs asynchronously. A response's "data" field becomes qstCount (optInt yields 0 when the
     * field is absent), and the dialog is refreshed. Among failures, only errno 2212 resets the
     * count to 0; other failures keep the previous value. The channel goes as query parameter f
     * and the token as a secured post parameter.
     */
    private fun requestQstCount() {
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                if (response == null) return
                LivingLog.logInfo("QSTEventBusBean", "骑士团--response===$response")
                try {
                    RedPointBean()
                    val data = response.optInt("data")
                    response.optInt("tips")
                    qstCount = data
                    postMoreIndicator("getQSTCount $qstCount")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(error: HttpError?, errorNo: Int, errorMsg: String?, response: JSONObject?) {
                if (errorNo == 2212) {
                    LivingLog.logInfo("QSTEventBusBean", "errno===2212")
                    qstCount = 0
                    postMoreIndicator("getQSTCount-errno2212")
                }
            }
        }
        val params = HashMap<String?, String?>()
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.buildUrl(HttpConstant.KnightGroup.QST_COUNT, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        LivingLog.logInfo("caceNumber", "骑士团--token===***")
        HttpClient.execute(request)
    }

    /**
     * False when no bottomListener is attached.
     */
    private fun canShowBottom(): Boolean {
        return externalEnabled && bottomListener?.isPortrait() == true
    }

    fun setShowFlagJ(showFlagJ: Boolean) {
        showTaskFlagJ = showFlagJ
    }

    fun setShowFlagI(showFlagI: Boolean) {
        showTaskFlagI = showFlagI
    }

    fun refreshBottomView() {
        bottomView?.updateCommentText()
    }

    /**
     * Acts only while a dialog exists and is showing. It re-applies the flags and counts that can
     * change while the dialog is open, but not the live entry, top and bottom visibility, SDK
     * flag, VIP or force-show state, which are set only in showWatchMoreDialog.
     */
    private fun refreshMoreDialog() {
        if (watchMoreDialog?.isShowing == false) return
        val dialog = watchMoreDialog ?: return
        stateListener?.isLinking()
        val onStage = stateListener?.isOnStage() == true
        val streaming = stateListener?.isStreaming() == true
        val treasureHidden = bottomView?.isTreasureHidden() == true
        dialog.setShowTaskEntry(!onStage && showTaskEntry)
        dialog.setEnableFlagX(enableFlagX)
        dialog.setShowRedDot(showRedDot)
        val canToggle = stateEnabled && !streaming && !treasureHidden
        val canShare = canShowAll && !streaming
        dialog.setEnableStates(canToggle, canShare)
        dialog.setShowWatchMore(showWatchMore && enableMore && !onStage)
        dialog.setShowTaskFlagI(showTaskFlagI)
        dialog.setShowTaskFlagJ(showTaskFlagJ)
        dialog.setShowMoreBadge(showMoreBadge)
        dialog.setMsgCount(msgCount)
        val qstVisible = showWatchMore && enableMore && !onStage
        dialog.setQstCount(qstCount, qstVisible)
        dialog.setTaskCount(taskCount + extraTaskCount)
    }

    fun getWatchMoreDialogListener(): WatchMoreDialogListener? {
        return watchMoreDialogListener
    }

    fun getWatchMoreClickListener(): WatchMoreDialog.OnWatchMoreClickListener? {
        return watchMoreClickListener
    }

    fun getBottomListener(): IPlayBottomListener? {
        return bottomListener
    }

    fun getActionListener(): IPlayBottomAction? {
        return actionListener
    }

    /**
     * Sets the flag without refreshing the dialog; it takes effect on the next open or refresh.
     */
    fun setShowNewTask(showNewTask: Boolean) {
        showRedDot = showNewTask
    }

    fun setTaskCountAndRefresh(count: Int) {
        taskCount = count
        refreshMoreDialog()
    }

    /**
     * Notice unread count (red point 200100), shown in the dialog added to the task count.
     */
    fun updateNoticeUnread(count: Int) {
        extraTaskCount = count
        refreshMoreDialog()
    }

    /**
     * INVISIBLE keeps the bar's layout space. Hiding the bar also closes any popup the listener
     * shows.
     */
    fun setBottomVisible(visible: Boolean) {
        if (visible) {
            bottomView?.visibility = View.VISIBLE
        } else {
            bottomView?.visibility = View.INVISIBLE
            bottomListener?.dismissPopup()
        }
    }

    fun setStateFlag(flag: Boolean) {
        stateFlag = flag
    }

    fun setMoreSelected(selected: Boolean) {
        bottomView?.getMoreBtn()?.isSelected = selected
    }

    /**
     * Tags the button with relateId so that the delayed messages can tell whether the room is
     * still the same. Example: delaySeconds 3 schedules the flash animation after 3000 ms. A
     * pending bubble is replaced rather than stacked. The exposure event carries the url's "from"
     * query parameter, which is null when that parameter is absent.
     */
    private fun bindFastGift() {
        val gift = fastGift
        if (gift != null) {
            bottomView?.getFastGiftButton()?.tag = relateId
            bottomView?.getFastGiftIcon()?.let { icon ->
                GlideImageLoader.getInstance().loadImage(gift.image, icon, null, -1, -1)
            }
            if (!TextUtils.isEmpty(gift.flashImg)) {
                handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_FLASH_GIFT, gift.delaySeconds.toLong() * 1000L)
            }
            val giftButton = bottomView?.getFastGiftButton()
            if (giftButton is FastGiftButton) {
                giftButton.bindGift(gift)
            }
            if (!TextUtils.isEmpty(gift.bubbleText)) {
                handler.removeMessages(HANDLE_MESSAGE_BUBBLE)
                handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_BUBBLE, gift.bubbleDelaySeconds.toLong() * 1000L)
            }
        }
        val url = fastGift?.url
        if (!url.isNullOrEmpty()) {
            val fromValue = Uri.parse(fastGift?.url).getQueryParameter("from")
            EventAgentWrapper.onEntranceExposureEvent(AppEnvLite.getAppEnv(), fromValue)
        }
    }

    /**
     * Unlocking restores neither stateEnabled nor supportFastGift; the next updateFastGift or
     * reset() does that.
     */
    fun setGiftLocked(locked: Boolean) {
        giftLocked = locked
        if (locked) {
            stateEnabled = false
            supportFastGift = false
        }
    }

    /**
     * registerEventBus checks isRegistered first, so calling this again for the same instance does
     * not register twice.
     */
    fun setRelateId(relate: String) {
        relateId = relate
        registerEventBus()
    }

    /**
     * When not ready, supportFastGift is first recomputed from the stored gift, and this ignores
     * giftLocked. refreshFastGiftView still applies giftLocked before showing anything.
     */
    fun setReady(isReady: Boolean) {
        readyState.set(isReady)
        if (!isReady) {
            updateFastGiftValid()
            refreshFastGiftView()
        } else {
            refreshFastGiftView()
        }
    }

    /**
     * Click listeners and callbacks are detached before reset(), and reset() unregisters from
     * EventBus, so no later click or event reaches a released host. The finish event is posted
     * last, after this instance has left the bus.
     */
    fun release() {
        bottomView?.setClickListeners(null)
        actionListener = null
        proomAction = null
        gameAction = null
        bottomListener = null
        watchMoreClickListener = null
        watchMoreDialog?.dismissWithMenuReset()
        watchMoreDialog = null
        watchMoreDialogListener = null
        stateListener = null
        reset()
        EventBusManager.getInstance().bus.post(TaskEventBean(TaskEventBean.TYPE_MY_TASK_FINISH))
    }

    fun dismissWatchMoreDialog() {
        if (watchMoreDialog?.isShowing == true) {
            watchMoreDialog?.dismiss()
        }
    }

    /**
     * Only flash messages are removed. A pending bubble still fires, but relateId is null by then,
     * so handleMessage ignores it. Counts, dialog texts, forceShowMore and the dialog instance
     * survive a reset.
     */
    fun reset() {
        handler.removeMessages(HANDLE_MESSAGE_FLASH_GIFT)
        giftLocked = false
        enableEntry = true
        enableSwitch = true
        stateEnabled = StateUtil.isRecordingEnabled()
        enableMore = true
        showWatchMore = false
        enableFlagX = true
        canShowAll = true
        showTaskEntry = false
        showRedDot = false
        showTaskFlagI = false
        showTaskFlagJ = false
        stateFlag = false
        showMoreBadge = false
        supportFastGift = false
        supportGiftSequence = false
        relateId = null
        fastGift = null
        bottomView?.resetView()
        unregisterEventBus()
    }

    fun setDialogText(title: String?, subtitle: String?) {
        dialogTitle = title
        dialogSubtitle = subtitle
    }

    /**
     * The three flags always move together.
     */
    fun setEnableMore(enable: Boolean) {
        if (!enable) {
            enableEntry = false
            enableMore = false
            enableFlagX = false
        } else {
            enableEntry = true
            enableMore = true
            enableFlagX = true
        }
    }

    fun setMsgCountAndRefresh(count: Int) {
        msgCount = count
        refreshMoreDialog()
    }

    fun setQstCountAndRefresh(count: Int) {
        qstCount = count
        refreshMoreDialog()
    }

    fun setForceShowMore(forceShow: Boolean) {
        forceShowMore = forceShow
    }

    fun setWatchMoreShown(shown: Boolean) {
        showWatchMore = shown
        refreshMoreDialog()
    }

    fun setActionListener(listener: IPlayBottomAction?) {
        actionListener = listener
    }

    fun setShowTaskEntry(show: Boolean) {
        showTaskEntry = show
    }

    fun setWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        watchMoreClickListener = listener
    }

    /**
     * After the gift button is redrawn, fast-gift and external-entry visibility are recomputed,
     * because they depend on the same room state.
     */
    fun updateBottomState(giftNumber: Boolean, showFastGift: Boolean) {
        val showTreasure = stateListener?.isTitleShown() == true
        bottomView?.updateGiftButtonState(
            giftNumber,
            showTreasure,
            showFastGift,
            stateFlag,
            stateListener?.getGiftHalfBean(),
        )
        refreshFastGiftView()
        refreshGiftEntry()
    }

    fun setWatchMoreDialogListener(listener: WatchMoreDialogListener?) {
        watchMoreDialogListener = listener
    }

    /**
     * The local count is loaded first, and then the remote QST request is sent.
     */
    fun loadTaskData(keepQst: Boolean) {
        loadTaskCount()
        requestQstCount()
    }

    /**
     * Every count update ends here. It refreshes an open dialog and posts a RedPointEventBus of
     * type 200101 for other subscribers, one event per call.
     */
    private fun postMoreIndicator(reason: String?) {
        LogManager.getInstance().info("redpoint", "updateMoreIndicator--$reason")
        refreshMoreDialog()
        val event = RedPointEventBus()
        event.type = 200101
        EventBusManager.getInstance().bus.post(event)
    }

    fun isShowRedDot(): Boolean {
        return showRedDot
    }

    fun isWatchMoreDialogShowing(): Boolean {
        return watchMoreDialog?.isShowing == true
    }

    fun setBuffIcon(icon: String) {
        bottomView?.loadGiftImage(icon)
    }

    /**
     * Each of the layout methods below hands the bar's current flags to one layout mode of the
     * bottom view; the view decides what is visible.
     */
    fun updateBottomMode(isVideoLand: Boolean) {
        bottomView?.showAsGameLandVideoLand(
            isVideoLand,
            stateEnabled,
            canShowAll,
            enableEntry,
            enableSwitch,
        )
    }

    fun updateSecondaryGift(showFastGift: Boolean, canShowAllEntry: Boolean) {
        bottomView?.showPRoom(showFastGift, canShowAllEntry, supportFastGift)
    }

    /**
     * In this mode the external gift sequence is dropped whenever the fast gift already occupies
     * the portrait bottom.
     */
    fun updateFastGiftMode(isVideoPort: Boolean) {
        val bottomShown = canShowBottom() && supportFastGift
        bottomView?.showAsGameLandVideoPort(
            isVideoPort,
            stateEnabled,
            canShowAll,
            supportFastGift,
            enableEntry,
            enableSwitch,
            supportGiftSequence && !bottomShown,
        )
    }

    fun updateGiftSequence(isGamePort: Boolean) {
        bottomView?.showAsGamePortVideo(
            isGamePort,
            stateEnabled,
            canShowAll,
            supportFastGift,
            enableEntry,
            enableSwitch,
            supportGiftSequence,
        )
    }

    /**
     * In live-video mode, a locked gift hides the fast gift even when it is supported.
     */
    fun updateFastGiftStatus(showFastGift: Boolean) {
        bottomView?.showAsLiveVideo(
            showFastGift,
            stateEnabled,
            canShowAll,
            supportFastGift && !giftLocked,
            enableEntry,
            enableSwitch,
        )
    }

    fun updateBadge(showFastGift: Boolean, canShowAllEntry: Boolean) {
        bottomView?.showPRoomMic(showFastGift, canShowAllEntry, supportFastGift)
    }

    /**
     * Makes the same showAsLivePortVideo call as updateGameEntry: the fast gift is hidden while
     * linking or locked.
     */
    fun updateProomEntry(isLiveVideo: Boolean) {
        val linking = stateListener?.isLinking() == true
        bottomView?.showAsLivePortVideo(
            isLiveVideo,
            stateEnabled,
            canShowAll,
            supportFastGift && !linking && !giftLocked,
            enableEntry,
            enableSwitch,
            supportGiftSequence,
        )
    }

    fun updateGameEntry(isLivePort: Boolean) {
        val linking = stateListener?.isLinking() == true
        bottomView?.showAsLivePortVideo(
            isLivePort,
            stateEnabled,
            canShowAll,
            supportFastGift && !linking && !giftLocked,
            enableEntry,
            enableSwitch,
            supportGiftSequence,
        )
    }

    /**
     * An invalid gift hides the fast gift but leaves the previously stored gift in fastGift. A
     * valid gift is stored, bound (tag, image and delayed messages), shown subject to room state,
     * and marked for reporting.
     */
    fun updateFastGift(gift: FastGift) {
        if (!gift.isValid()) {
            supportFastGift = false
            bottomView?.showFastGift(false, gift)
            LivingLog.logDebug("lihua", "PlayBottomActionManager  updateFastGift supportFastGift = false")
            return
        }
        fastGift = gift
        supportFastGift = true
        LivingLog.logDebug("lihua", "PlayBottomActionManager  updateFastGift supportFastGift = true")
        bindFastGift()
        refreshFastGiftView()
        bottomView?.setNeedFastGiftReport(true)
    }

    fun notifyBottomListener(flag: Boolean) {
        bottomListener?.onGiftPanelVisibilityChanged(flag)
    }

    fun notifyBottomState(flag: Boolean) {
        bottomListener?.onInputVisibilityChanged(flag)
    }

    fun updateTopButton(isHidden: Boolean) {
        bottomView?.setFooterHidden(isHidden)
    }

    fun setGameAction(action: IPlayGameAction?) {
        gameAction = action
    }

    /**
     * msgCount becomes the chat SDK's disturb-unread count plus the push unread count. The push
     * count is read in the background through PriorityQueueSource, and a stale result leaves
     * msgCount unchanged. A non-Int SDK result throws a ClassCastException, which the catch block
     * swallows; SDK errors also leave the count as it was.
     */
    fun showMsgIndicator(show: Boolean) {
        LivingLog.logInfo("redpoint", "showMsgIndicator--$show   ")
        bottomView?.setAdBannerVisible(show)
        QChatKitAgent.asyncQueryDisturbUnReadCount(object : QChatCallback<Any?>() {
            override fun onSuccess(qchatObject: Any?) {
                try {
                    val qchatCount = if (qchatObject != null) qchatObject as Int else 0
                    PriorityQueueSource.enqueue(object : MsgWeakReCallBackTask<Int>(bottomView) {
                        private fun applyCount(notifyCount: Int) {
                            msgCount = qchatCount + notifyCount
                            postMoreIndicator("showMsgIndicator $msgCount")
                        }

                        private fun ignoreCount(notifyCount: Int) {
                        }

                        override fun doInBackground(): Int {
                            return PushDataManager.getInstance().getUnreadCount().toInt()
                        }

                        override fun onStaleResult(arg: Int) {
                            ignoreCount(arg)
                        }

                        override fun onResult(arg: Int) {
                            applyCount(arg)
                        }
                    })
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onError(code: Int, message: String) {
            }
        })
    }

    fun setBottomListener(listener: IPlayBottomListener?) {
        bottomListener = listener
    }

    private fun registerEventBus() {
        if (!EventBusManager.getInstance().bus.isRegistered(this)) {
            EventBusManager.getInstance().bus.register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBusManager.getInstance().bus.isRegistered(this)) {
            EventBusManager.getInstance().bus.unregister(this)
        }
    }

    /**
     * Sends each bar view id to the matching listener call. Ids that are not listed do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tn -> actionListener?.onLike()
            // When the high-risk cloud-control block is active, the comment entry opens a block
            // dialog instead of the comment input.
            R.id.q4, R.id.q8, R.id.q7 -> {
                if (CloudControlBlockManager.instance.isBlocked(CloudControlBlockManager.getHighRiskF())) {
                    val context = view?.context
                    if (context != null) {
                        CloudControlBlockDialog(context).showForTab(CloudControlBlockManager.getHighRiskF())
                    }
                } else {
                    actionListener?.actionComment()
                }
            }
            R.id.q6 -> actionListener?.actionComment(true)
            R.id.bq4 -> actionListener?.onCloseAction()
            R.id.bq3 -> actionListener?.onEnd()
            R.id.sx -> actionListener?.onRequestGift()
            R.id.rt -> actionListener?.onShare()
            // The click is ignored only when the treasure view is not visible and switching is
            // disabled. Without a relate id or title, or on a room stage outside a personal room,
            // onStart runs directly. Otherwise onStart waits for the asynchronous protection
            // check, and a refusal shows its message as a toast.
            R.id.as2 -> {
                if (bottomView?.isTreasureViewVisible() != true && !enableSwitch) {
                    return
                }
                val isProom = ProomStateGetter.getInstance().isOnStage && !ProomStateGetter.isInProom()
                LivingLog.logDebug(
                    "robin",
                    "isProom: ${ProomStateGetter.getInstance().isOnStage} isPersonalRoom: ${ProomStateGetter.isInProom()}",
                )
                val relate = relateId
                val name = dialogTitle
                if (relate == null || name == null || isProom) {
                    actionListener?.onStart()
                    return
                }
                OneProtectionHelper.getOneProtectionStatus(
                    name,
                    relate,
                    "live",
                    object : OneProtectionHelper.OnGetProtectionListener {
                        override fun onProtectionResult(status: Boolean, message: String?) {
                            if (status) {
                                actionListener?.onStart()
                                return
                            }
                            ToastUtils.show(view?.context, message)
                        }
                    },
                )
            }
            // The aw_ entry does nothing during PK; the other gift ids always open the gift panel
            // and close any popup.
            com.qihoo.qchatkit.R.id.btn_present_gift, R.id.sn, R.id.aw_ -> {
                if (view?.id == R.id.aw_ && ProomStateGetter.getInstance().isPkMode) {
                    return
                }
                actionListener?.actionPresentGift()
                bottomListener?.dismissPopup()
            }
            R.id.s7 -> actionListener?.onHidePanel()
            R.id.ti -> actionListener?.onWindowChanged()
            R.id.ts -> actionListener?.onRefresh()
            // Calls onFollow and then opens the watch-more dialog.
            R.id.s3 -> {
                actionListener?.onFollow()
                showWatchMoreDialog()
            }
            R.id.r2 -> actionListener?.onGiftClicked(fastGift)
            R.id.ane -> {
                actionListener?.onShowPanel()
                val activity = ActivityUtils.getActivity(view)
                if (activity is WatchesListActivity) {
                    val label = activity.getRoomTypeLabel()
                    FinderEventsManager.reportRoomJumpEventL(label, fastGift?.url)
                }
            }
            // The view's tag, when present, replaces the default mission url; the jump and the
            // report both use the result.
            R.id.cgw -> {
                var url = "bralefen://bralefen.com/goto/mission_half?mission_id=0&type=1&special=newbie"
                try {
                    url = view?.tag?.toString() ?: url
                } catch (e: Exception) {
                }
                val activity = ActivityUtils.getActivity(view)
                if (activity is WatchesListActivity) {
                    FinderEventsManager.reportRoomJumpEventL(activity.getRoomTypeLabel(), url)
                }
                JumpUtils.H5Inner.parse(url).jump(view?.context)
                EventAgentWrapper.onEvent(AppEnvLite.getAppEnv(), "new_user_liao_click")
            }
            R.id.qh -> gameAction?.onGameClick()
            R.id.sq -> proomAction?.release()
            R.id.sp -> proomAction?.bindView(view)
        }
    }

    /**
     * Stores the count only when QST is enabled, and it does not refresh the dialog, so the new
     * value appears on the next open or refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: QSTEventBusBean?) {
        if (event != null && UserUtilsLite.isQstEnabled()) {
            qstCount = event.count
        }
    }

    /**
     * Only push type 158 acts: it reloads the task counts and re-announces the more-button
     * visibility using enableFlagX.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BasePushMessage?) {
        if (event != null && event.mType == 158) {
            updateTaskIndicator()
            bottomListener?.onMoreVisibilityChanged(enableFlagX)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(groupChat: OpenGroupChatBean) {
        actionListener?.onSequenceTick(groupChat.groupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: TreasureBoxBean) {
        bottomView?.refreshTreasureBox()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshShareTreasureBoxDot) {
        bottomView?.updateTreasureBoxVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LiveH5toShareBean) {
        if (TextUtils.equals("showShareLivingView", event.path)) {
            actionListener?.onStart()
        }
    }

    /**
     * Distinct what codes on the same handler, so each kind of message can be removed on its own.
     */
    companion object {
        private const val HANDLE_MESSAGE_FLASH_GIFT = 256
        private const val HANDLE_MESSAGE_BUBBLE = 257
    }

    /**
     * Both messages run only while relateId is set, the fast gift button's tag still equals it,
     * and the icon view exists.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            HANDLE_MESSAGE_BUBBLE -> {
                // only act if the button still belongs to the same live room
                if (relateId == null) return
                if (bottomView?.getFastGiftButton()?.tag != relateId) return
                if (bottomView?.getFastGiftIcon() == null) return
                val shown = bottomView?.getFastGiftButton()?.isShown == true
                // The bubble popup shows only when the button is actually on screen; otherwise the
                // message is dropped and not retried.
                if (shown) {
                    val gift = fastGift ?: return
                    bottomListener?.showFastGiftPopup(gift)
                }
            }
            HANDLE_MESSAGE_FLASH_GIFT -> {
                if (relateId == null) return
                if (bottomView?.getFastGiftButton()?.tag != relateId) return
                if (bottomView?.getFastGiftIcon() == null) return
                val gift = fastGift ?: return
                // FastGiftManager.checkPlayLimit decides whether the flash may play. When it may,
                // the flash image plays playNum times, and the callback below brings back the
                // static image.
                if (!FastGiftManager.checkPlayLimit(gift)) return
                GlideImageLoader.getInstance()
                    .loadImage(
                        gift.flashImg,
                        bottomView?.getFastGiftIcon()!!,
                        null,
                        -1,
                        -1,
                        0,
                        0,
                        gift.playNum,
                        null,
                        object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                super.onAnimationEnd(drawable)
                                // restore the static image once the flash animation is over
                                if (relateId == null) return
                                if (bottomView?.getFastGiftButton()?.tag != relateId) return
                                GlideImageLoader.getInstance()
                                    .loadImage(
                                        gift.image,
                                        bottomView?.getFastGiftIcon()!!,
                                        null,
                                        -1,
                                        -1,
                                    )
                            }
                        },
                    )
            }
        }
    }
}
