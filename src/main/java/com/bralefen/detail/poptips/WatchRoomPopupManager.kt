/*
 * Queues tips and shows them one at a time on the main thread. Each visible, allowed tip stays up
 * for 5 s, and then a further 5 s gap passes before the next tip is taken. Every add goes through
 * scheduleNextIfIdle, which posts at most one pending show and waits while the current tip is
 * sticky or a gap is running. handleMessage steps through show, hide and post-hide messages.
 * canShowPopupLimited reads per-user counters from preferences, which can optionally be kept per
 * day.
 */
package com.bralefen.detail.poptips

import android.os.Looper
import android.os.Message
import com.bralefen.base.WeakHandler
import com.bralefen.comm.im.util.TimeUtil
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import java.util.LinkedList

class WatchRoomPopupManager(private val listener: WatchRoomPopupListener) : WeakHandler.IHandler {
    private val tipsQueue = LinkedList<PopupTips>()

    /**
     * Uses the main looper, so handleMessage and the state flags below change on the main thread.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    //弹窗关闭后的间隔期标识，期间不展示下一个弹窗
    private var isTipShowing = false
    /**
     * Set while MSG_SHOW has been posted but not yet handled, so repeated adds post only one show.
     */
    private var isShowPending = false
    var currentTips: PopupTips? = null
        private set

    private fun popNextTips(): PopupTips? {
        synchronized(tipsQueue) {
            if (tipsQueue.isEmpty()) {
                return null
            }
            return tipsQueue.pop()
        }
    }

    private fun scheduleNextIfIdle() {
        if (currentTips?.isSticky() != true && !isTipShowing && !isShowPending && tipsQueue.isNotEmpty()) {
            isShowPending = true
            handler.sendEmptyMessage(MSG_SHOW)
        }
    }

    /**
     * 优先展示xx类型的more弹窗
     */
    fun addMoreTipsFirst(tips: WatchMorePopupTips) {
        synchronized(tipsQueue) {
            val lists = mutableListOf<PopupTips>()
            // Example: the queue [A, More1, B] with the new More2 becomes [More2, A, B]; queued
            // more tips are dropped.
            tipsQueue.forEach { popupTip ->
                if (popupTip !is WatchMorePopupTips) {
                    lists.add(popupTip)
                }
            }
            tipsQueue.clear()
            tipsQueue.add(tips)
            //其他弹窗
            if (lists.isNotEmpty()) {
                tipsQueue.addAll(lists)
            }
        }
        scheduleNextIfIdle()
    }

    fun addFirst(tips: PopupTips) {
        synchronized(tipsQueue) {
            tipsQueue.add(0, tips)
        }
        scheduleNextIfIdle()
    }

    fun addLast(tips: PopupTips) {
        synchronized(tipsQueue) {
            tipsQueue.add(tips)
        }
        scheduleNextIfIdle()
    }

    fun dismissCurrent() {
        currentTips?.dismiss()
        // Messages that are already posted stay queued, so a pending MSG_HIDDEN_POST or MSG_SHOW
        // still runs.
        isTipShowing = false
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            MSG_SHOW -> {
                isShowPending = false
                currentTips = popNextTips()
                // An empty queue gives null and falls to the else branch, which only clears the
                // gap flag and checks the queue again.
                if (currentTips?.isVisible() == true && listener.isPopupAllowed()) {
                    currentTips?.showSticky()
                    LivingLog.i("WatchTimeManger", "show currentTips $currentTips")
                    handler.sendEmptyMessageDelayed(MSG_HIDDEN, 5 * 1000L)
                } else {
                    handler.sendEmptyMessage(MSG_HIDDEN_POST)
                }
            }
            MSG_HIDDEN -> {
                currentTips?.dismiss()
                // Marks the 5 s gap; scheduleNextIfIdle will not post while this flag is true.
                isTipShowing = true
                handler.sendEmptyMessageDelayed(MSG_HIDDEN_POST, 5 * 1000L)
            }
            MSG_HIDDEN_POST -> {
                isTipShowing = false
                scheduleNextIfIdle()
            }
        }
    }

    fun dismissAndScheduleHide() {
        dismissCurrent()
        // Drops the pending show and hide timers so the next tip can be scheduled at once; the
        // queue is kept.
        handler.removeCallbacksAndMessages(null)
        isShowPending = false
        handler.sendEmptyMessage(MSG_HIDDEN_POST)
    }

    fun isCurrentSticky(): Boolean {
        return currentTips?.isSticky() == true
    }

    /**
     * 检测是否可以执行
     */
    fun canShowPopup(key: String, isDay: Boolean?, maxCount: Int): Boolean {
        return canShowPopupLimited(key, isDay, maxCount, true)
    }

    /**
     * 检测是否可以执行   countLimited为false时不限制次数，直接显示
     */
    fun canShowPopupLimited(key: String, isDay: Boolean?, maxCount: Int, countLimited: Boolean): Boolean {
        if (!countLimited) {
            LivingLog.i("WatchTimeManger", "showPopupTips key:$key  countLimit:$countLimited")
            return true
        }
        // Example: user 42, key k and isDay true give 42k plus today's date, so the count restarts
        // each day; a null isDay counts like false. With maxCount 3, stored counts 0 to 2 allow
        // the tip and 3 blocks it.
        var localKey = UserUtilsLite.getUserId() + key
        if (isDay == true) {
            //按天计数
            localKey += TimeUtil.getCurrentDate()
        }
        //已出现的次数
        val localCount = PreferenceManagerLite.getInt(localKey, 0)
        val needShow = localCount < maxCount
        LivingLog.i("WatchTimeManger", "showPopupTips key:$localKey  localCount:$localCount  maxCount:$maxCount  needShow:$needShow")
        return needShow
    }

    fun clearAll() {
        dismissCurrent()
        tipsQueue.clear()
        // Unlike dismissAndScheduleHide, nothing is reposted, so no tip shows until another one is
        // added.
        handler.removeCallbacksAndMessages(null)
        isShowPending = false
    }

    companion object {
        //记录播放页评论key
        val commentKey = "pref_tip_play_comment_${AppEnvLite.getAppVersion()}"
        //记录播放页分享key
        private val shareKey = "pref_tip_play_share_${AppEnvLite.getAppVersion()}"
        //记录更多按钮弹窗Key
        val moreTypeKey = "pref_tip_more_type_"
        //记录是否显示热词联想Key
        val hotWordsKey = "pref_tip_hotwords_"
        //记录是否显示活动入口
        val activityFlagKey = "pref_tip_activity_flag_"

        private const val MSG_SHOW = 1001//展示
        private const val MSG_HIDDEN = 1002//隐藏中
        private const val MSG_HIDDEN_POST = 1003//延迟隐藏
    }
}
