/*
 * Single app-wide holder of the current live window source string; reset sets it back to empty.
 */
package com.bralefen.home.channels.hot.livewindow

/**
 * 直播窗口的通用事件状态
 */
object LiveWindowEventHelper {

    var currentSource: String = ""

    /**
     * 设置来源标识,当前不保存
     */
    fun setSourceTag(tag: String) {
    }

    /**
     * 重置来源
     */
    fun reset() {
        currentSource = ""
    }
}
