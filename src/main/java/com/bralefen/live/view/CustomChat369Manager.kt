/*
 * Shows a custom chat and hides it after the chat's own timeout. showCustomChat fills the view and
 * posts a show message. handleMessage runs on the main looper, shows the view and schedules the
 * dismiss.
 */
package com.bralefen.live.view

import android.os.Looper
import android.os.Message
import com.bralefen.base.WeakHandler
import com.bralefen.bean.chat.ChatCustomChat
import com.bralefen.push.chat.ChatManager

class CustomChat369Manager(private val customChat369View: CustomChat369View) : WeakHandler.IHandler {

    private val handler: WeakHandler

    init {
        handler = WeakHandler(this, Looper.getMainLooper())
    }

    fun getCustomChat369View(): CustomChat369View {
        return customChat369View
    }

    fun release() {
        dismissView()
        // Passing null removes every pending message, so a scheduled dismiss cannot fire after
        // release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun setOnItemCommentClickListener(onItemCommentClickListener: ChatManager.OnItemCommentClickListener) {
        customChat369View.setOnItemCommentClickListener(onItemCommentClickListener)
    }

    fun showCustomChat(customChat: ChatCustomChat) {
        customChat369View.setData(customChat)
        val message = Message.obtain()
        // 273: show the chat, 546: dismiss it
        message.what = 273
        message.obj = customChat
        handler?.sendMessage(message)
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            273 -> {
                // Cancels a dismiss left from an earlier chat, so it cannot hide this one early.
                handler?.removeMessages(546)
                customChat369View.show()
                (msg?.obj as? ChatCustomChat)?.run {
                    // The timeout is in seconds, so 5 dismisses after 5000 ms. A missing stick or
                    // a timeout of 0 keeps the view shown until another message or release.
                    val timeout = stick?.timeout ?: 0
                    if (timeout > 0) {
                        handler?.sendEmptyMessageDelayed(
                            546,
                            timeout * 1000L
                        )
                    }
                }
            }
            546 -> {
                dismissView()
            }
        }
    }

    private fun dismissView() {
        customChat369View.hide()
    }
}
