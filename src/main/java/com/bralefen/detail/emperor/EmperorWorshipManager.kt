/*
 * Drives a worship view through main-looper messages. show stores the data and posts 273, and
 * handling 273 shows the view and schedules 546 to hide it after showTime seconds. exitWorship
 * posts 546 early when the leaving uid is the author's, and release clears everything pending.
 */
package com.bralefen.detail.emperor

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.WeakHandler
import com.bralefen.utils.Utils

// message 273 shows the worship view, 546 hides it
class EmperorWorshipManager (val worshipView: EmperorWorshipView) : WeakHandler.IHandler {
    private val handler = WeakHandler(this, Looper.getMainLooper())

    fun release() {
        hideWorshipView()
        // A null token removes every pending show and hide, so none fires after release.
        handler?.removeCallbacksAndMessages(null)
        worshipView?.dismissDialogs()
    }

    fun isActivityDestroyed(): Boolean {
        val workView = worshipView ?: return false
        // This assumes the view's context is an Activity; the cast throws otherwise.
        return Utils.isActivityDestroyed(workView.context as Activity)
    }

    private fun hideWorshipView() {
        worshipView?.hide()
    }

    fun show(worshipData: EmperorWorshipData) {
        if (worshipView != null) {
            worshipView.setWorshipData(worshipData)
            val message: Message = Message.obtain()
            message.what = 273
            message.obj = worshipData
            handler?.sendMessage(message)
        }
    }

    fun exitWorship(exitUid: String?) {
        val data = worshipView?.getWorshipData()
        data?.let {
            // Data without an author uid cannot match any exit, so nothing is posted.
            if (it.author?.uid == null) return
            LogManager.getInstance2().i("emperorWorship", "exitEmperorWorship--exitUid:$exitUid   currentUid:${data.author?.uid}")
            if (TextUtils.equals(exitUid, data.author?.uid)) {
                handler?.sendEmptyMessage(546)
            }
        }
    }

    fun updateMessage(content: String?) {
        worshipView?.setWorshipText(content)
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            273 -> {
                // A show arriving after the activity is destroyed is dropped, and no hide is
                // scheduled.
                if (isActivityDestroyed()) return
                worshipView?.show()
                msg?.obj?.let {
                    if (it is EmperorWorshipData) {
                        // Removing the pending hide first restarts the timer on each show. For
                        // example, a showTime of 5 hides the view 5000 ms after the latest show.
                        handler?.removeMessages(546)
                        handler?.sendEmptyMessageDelayed(546, it.showTime * 1000L)
                    }
                }
            }
            546 -> {
                hideWorshipView()
            }
        }
    }
}
