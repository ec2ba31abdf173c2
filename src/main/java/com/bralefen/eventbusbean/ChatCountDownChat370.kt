/*
 * Event payload that carries one ChatCountDownChat object.
 */
package com.bralefen.eventbusbean

import com.bralefen.bean.chat.ChatCountDownChat

class ChatCountDownChat370(val customChat: ChatCountDownChat)
