/*
 * Holds a countdown event's id and an integer state that starts at 1.
 */
package com.bralefen.countdown.info

// 倒计时消息体
class CountDownEventBean {

    var id: String? = null // 倒计时id
    var state = 1
}
