/*
 * Callback pair notified with a possibly null message on send or receive.
 */
package com.bralefen.imchat.api

import com.bralefen.imchat.bean.MessageBean

interface MsgReceiveSendListener {
    fun onMsgSend(message: MessageBean?)
    fun onMsgReceive(message: MessageBean?)
}
