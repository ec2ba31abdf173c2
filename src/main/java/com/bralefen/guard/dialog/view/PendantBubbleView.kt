/*
 * Shows a bubble text that alternates between random entries of a message list and a one-off text.
 * All timing runs through a WeakHandler on the main looper: setMessages starts the show/hide
 * cycle, showText clears pending cycle messages and posts msgStart, and msgDismiss restarts the
 * cycle afterwards. isHolding is the shared flag that stops the cycle from replacing the one-off
 * text.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bralefen.base.WeakHandler
import com.bralefen.face.facehelper.EmojiHelper

// msgShow/msgHide cycle random bubbles from the list; msgStart/msgDismiss show a
// single text for 5 seconds and hold the cycle meanwhile.
class PendantBubbleView : AppCompatTextView, WeakHandler.IHandler {
    private var messages: ArrayList<String>? = null
    private var msgShow = 0
    private var isHolding = false

    private val msgHide = 1
    private val msgStart = 2
    private val msgDismiss = 3

    /**
     * Both durations hold milliseconds; setMessages receives seconds and multiplies by 1000.
     */
    private var showDuration: Long = 5000
    private var hideDuration: Long = 5000

    private val handler: WeakHandler

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        handler = WeakHandler(this, Looper.getMainLooper())
    }

    private fun showRandomText() {
        if (!messages.isNullOrEmpty()) {
            // Picks an index uniformly, so the same message can appear twice in a row.
            val index = (0 until messages!!.size).random()
            val str = messages!![index]
            setText(EmojiHelper.getInstance().parseEmoji(str, false))
        }
    }

    fun showText(text: String?) {
        text ?: return
        // Clearing pending cycle and dismiss messages first means the new text gets a full 5
        // seconds and an earlier one-off dismiss cannot hide it early.
        handler.removeMessages(msgShow)
        handler.removeMessages(msgHide)
        handler.removeMessages(msgDismiss)
        setText(EmojiHelper.getInstance().parseEmoji(text, false))
        handler.sendEmptyMessage(msgStart)
    }

    /**
     * Durations are in seconds and hideDuration comes first: setMessages(list, 3, 2) shows a
     * message at once for 2000 ms, hides it for 3000 ms, then repeats. A null or empty list hides
     * the view and stops the cycle but lets a running one-off text finish.
     */
    fun setMessages(value: ArrayList<String>?, hideDuration: Long = 5, showDuration: Long = 5) {
        messages = value?.let { ArrayList(it) }
        if (messages.isNullOrEmpty()) {
            handler.removeMessages(msgShow)
            handler.removeMessages(msgHide)
            visibility = GONE
            isHolding = false
            return
        }
        this.hideDuration = hideDuration * 1000
        this.showDuration = showDuration * 1000
        handler.removeMessages(msgShow)
        handler.removeMessages(msgHide)
        handler.sendEmptyMessageDelayed(msgShow, 0)
    }

    override fun handleMessage(msg: Message?) {
        msg ?: return
        when (msg.what) {
            msgShow -> {
                if (isHolding) {
                    // While a one-off text is up, the cycle checks again every second instead of
                    // overwriting it.
                    handler.sendEmptyMessageDelayed(msgShow, 1000)
                } else {
                    showRandomText()
                    visibility = VISIBLE
                    handler.sendEmptyMessageDelayed(msgHide, showDuration)
                }
            }
            msgHide -> {
                visibility = GONE
                handler.sendEmptyMessageDelayed(msgShow, hideDuration)
            }
            msgStart -> {
                visibility = VISIBLE
                isHolding = true
                handler.sendEmptyMessageDelayed(msgDismiss, 5000)
            }
            msgDismiss -> {
                visibility = GONE
                isHolding = false
                // Without messages the view stays hidden after the one-off text.
                if (!messages.isNullOrEmpty()) {
                    handler.removeMessages(msgShow)
                    handler.sendEmptyMessageDelayed(msgShow, hideDuration)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the copy taken in setMessages, not the caller's list.
        messages?.clear()
        messages = null
        handler.removeCallbacksAndMessages(null)
    }
}
