/*
 * Shows at most one of three tip views (meiyan, sticker, talent) for each show request, taking
 * them in turn from a queue. buildTipQueue must run first: it fills the queue from preferences,
 * the camera state and whether the layout is vertical. Each requestShowTip posts a message to a
 * main-looper handler, and handleMessage takes one queued tip, records it as currentTip and makes
 * it visible only if the listener allows it. hideCurrentTip and release undo what is on screen,
 * and every show, hide and click is reported through OnLiveTipsListener.
 */
package com.bralefen.views.live

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R
import java.util.LinkedList

class LiveTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CustomConstraint(context, attrs, defStyleAttr), View.OnClickListener, WeakHandler.IHandler {

    /**
     * Bound to the main looper, so handleMessage and its visibility changes run on the main thread
     * whichever thread called requestShowTip.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    /**
     * Stays null until buildTipQueue runs; before that, poll in handleMessage yields null and
     * nothing is shown.
     */
    private var tipQueue: LinkedList<View?>? = null
    /**
     * The last entry taken from the queue, set even when that tip was not made visible;
     * hideCurrentTip checks visibility for that reason.
     */
    private var currentTip: View? = null
    private var meiyanTipView: View? = null
    private var stickerTipView: View? = null
    private var talentTipView: View? = null
    /**
     * Once set true it is only cleared when the show count reaches the maximum, so a later build
     * with a non-matching user list keeps it on.
     */
    private var talentTipEnabled: Boolean = false
    /** The anchor's own picture is off (virtual live): no beauty tip then. */
    private var hostMuted: Boolean = false
    private var listener: OnLiveTipsListener? = null

    companion object {
        const val MSG_SHOW_TIP = 100
    }

    override fun initView() {
        meiyanTipView = findViewById(R.id.c1d)
        stickerTipView = findViewById(R.id.c2j)
        talentTipView = findViewById(R.id.c2m)
        meiyanTipView?.setOnClickListener(this)
        stickerTipView?.setOnClickListener(this)
        talentTipView?.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.a2v
    }

    fun setHostMuted(muted: Boolean) {
        hostMuted = muted
    }

    fun setListener(listener: OnLiveTipsListener?) {
        this.listener = listener
    }

    /**
     * The listener hears of the request at once, but which tip shows, and whether any does, is
     * decided later when the message is handled.
     */
    fun requestShowTip() {
        listener?.onTipsRequested()
        handler.sendEmptyMessage(MSG_SHOW_TIP)
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            MSG_SHOW_TIP -> {
                // Each message consumes one entry, so a tip that fails the checks below is dropped
                // rather than retried on the next request.
                val tipView = tipQueue?.poll()
                if (tipView == meiyanTipView && !PreferenceManager.isMeiyanTipShown()) {
                    LivingLog.debug("livetips", "LiveTipsView.kt handleMessage MSG_SHOW_TIP meiyanTipView")
                } else if (tipView == stickerTipView && !PreferenceManager.isStickerTipShown()) {
                    LivingLog.debug("livetips", "LiveTipsView.kt handleMessage MSG_SHOW_TIP stickerTipView")
                } else if (tipView == talentTipView) {
                    LivingLog.debug("livetips", "LiveTipsView.kt handleMessage MSG_SHOW_TIP talentTipView")
                }
                LivingLog.info("livetips", "LiveTipsView.kt handleMessage isCanShow: ${listener?.isCanShow()}")
                currentTip = tipView
                // When isCanShow is not true, the polled tip is still consumed and recorded but
                // stays hidden.
                if (listener?.isCanShow() == true) {
                    // hostMuted and the shown flags are checked again because they can change
                    // between building the queue and handling the message.
                    if (tipView == meiyanTipView && !hostMuted && !PreferenceManager.isMeiyanTipShown()) {
                        tipView?.visibility = View.VISIBLE
                        listener?.onMeiyanTipChanged(true)
                    } else if (tipView == stickerTipView && !PreferenceManager.isStickerTipShown()) {
                        tipView?.visibility = View.VISIBLE
                        listener?.onStickerTipChanged(true)
                    } else if (tipView == talentTipView) {
                        tipView?.visibility = View.VISIBLE
                        listener?.onTalentTipChanged(true)
                        val talentTimes = PreferenceManager.getPrefFindTalentTipTimes()
                        LivingLog.info("livetips", "LiveTipsView.kt handleMessage talentTimes: $talentTimes")
                        // The count grows once per display; with a maximum of 3 and a count of 2,
                        // this show makes it 3 and the next buildTipQueue disables the talent tip.
                        PreferenceManager.setPrefFindTalentTipTimes(talentTimes + 1)
                        FinderEventsManager.reportUserActionW(UserUtilsLite.getUid())
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            meiyanTipView -> listener?.onMeiyanTipClicked()
            stickerTipView -> listener?.onStickerTipClicked()
            talentTipView -> listener?.onTalentTipClicked()
        }
    }


    /**
     * The listener is told only when the tip was actually visible, so repeated calls send no
     * duplicate hide callbacks.
     */
    fun hideCurrentTip() {
        currentTip?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
                when(currentTip) {
                    meiyanTipView -> listener?.onMeiyanTipChanged(false)
                    stickerTipView -> listener?.onStickerTipChanged(false)
                    talentTipView -> listener?.onTalentTipChanged(false)
                }
            }
        }
    }

    /** The room ends: no queued tip shows any more, and the one on screen goes. */
    fun release() {
        // Pending show messages go first, so none can make a tip visible after the queue is
        // cleared.
        handler.removeCallbacksAndMessages(null)
        tipQueue?.clear()
        hideCurrentTip()
    }

    fun buildTipQueue(isVertical: Boolean) {
        PreferenceManager.refreshTalentTipConfig()
        val userIds = PreferenceManager.getPrefFindTalentTipUserIds()
        val uid = UserUtilsLite.getUid()
        if (userIds.isNotEmpty()) {
            // A value of "0" turns the tip on for every user; otherwise the uid must match an
            // entry exactly, e.g. "12,34" enables uid "34", and an empty value leaves the flag
            // unchanged.
            if (userIds == "0") {
                // 按规则全量发
                talentTipEnabled = true
            } else {
                val uids = userIds.split(",")
                if (uids.contains(uid)) {
                    talentTipEnabled = true
                }
            }
        }
        LivingLog.debug("livetips", "times: ${PreferenceManager.getPrefFindTalentTipTimes()} maxTimes: ${PreferenceManager.getPrefFindTalentTipMaxTimes()}")
        if (talentTipEnabled && PreferenceManager.getPrefFindTalentTipTimes() >= PreferenceManager.getPrefFindTalentTipMaxTimes()) {
            talentTipEnabled = false
        }
        // The queue is kept across calls, so building twice without showing can queue the same
        // view twice.
        if (tipQueue == null) {
            tipQueue = LinkedList()
        }
        // Queue order is meiyan, sticker, talent, appended after anything still queued; meiyan
        // only when not vertical, meiyan and sticker only with the camera on.
        if (!hostMuted && !isVertical && !PreferenceManager.isMeiyanTipShown()) {
            tipQueue?.add(meiyanTipView)
        }
        if (!hostMuted && !PreferenceManager.isStickerTipShown()) {
            tipQueue?.add(stickerTipView)
        }
        if (talentTipEnabled) {
            tipQueue?.add(talentTipView)
        }
    }

}
