/*
 * Callback that receives the gift, possibly null, when sending is confirmed.
 */
package com.bralefen.detail.gift.sendTogether

import com.bralefen.bean.chat.ChatGift

interface DialogListener {
    fun onConfirm(chatGift:ChatGift?)
}
