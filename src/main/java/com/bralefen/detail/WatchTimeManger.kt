/*
 * Runs timed UI cues on the main looper. start stores a listener and posts delayed messages;
 * handleMessage maps each message code to one listener method; release drops the listener and
 * every pending message. Which message 303 delay is used, and whether 301 is posted, depends on
 * the FinderABManager switch.
 */
package com.bralefen.detail

import android.os.Looper
import android.os.Message
import com.bralefen.ab.FinderABManager
import com.bralefen.base.WeakHandler
import com.bralefen.utils.LivingLog

class WatchTimeManger : WeakHandler.IHandler {
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())
    private var listener: OnEventTimeListener? = null
    /**
     * Only the first start delays message 111 by 5 s; handling 111 clears the flag, so later
     * starts send it at once.
     */
    private var firstLoad = true

    fun release() {
        listener = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Earlier messages are not removed here, so two starts without release queue duplicates.
     */
    fun start(listener: OnEventTimeListener) {
        this.listener = listener
        if (firstLoad) {
            handler.sendEmptyMessageDelayed(111, 5000)
        } else handler.sendEmptyMessage(111)
        handler.sendEmptyMessageDelayed(222, 70000)
        // With the switch on, 303 waits LiveRoomGuideHelper.showDelay and 301 is never posted.
        if (FinderABManager.isDayFirstSendMsgInRoomOpen()) {
            handler.sendEmptyMessageDelayed(303, LiveRoomGuideHelper.showDelay)
        } else {
            handler.sendEmptyMessageDelayed(303, 15000)
            handler.sendEmptyMessageDelayed(301, 60000)
        }
    }

    /**
     * Codes map to 111 onStop, 222 onStart, 301 onPause, 303 onResume; after release the null
     * listener drops the call.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            111 -> {
                firstLoad = false
                LivingLog.error("WatchTimeManger", "showMoreBtnIndicator")
                listener?.onStop()
            }
            222 -> {
                LivingLog.error("WatchTimeManger", "showShareBtnIndicator")
                listener?.onStart()
            }
            301 -> {
                LivingLog.error("WatchTimeManger", "showCommentTips")
                listener?.onPause()
            }
            303 -> {
                LivingLog.error("WatchTimeManger", "showHotWords")
                listener?.onResume()
            }
        }
    }
}
