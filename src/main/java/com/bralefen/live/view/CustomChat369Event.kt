/*
 * Wraps a single ChatCustomChat so it can be passed on as an event.
 */
package com.bralefen.live.view

import com.bralefen.bean.chat.ChatCustomChat

class CustomChat369Event(private val customChat: ChatCustomChat) {

    fun getCustomChat() = customChat

}
