package com.bralefen.detail.poptips

/**
 * 观看页-弹窗管理
 */
interface WatchRoomPopupListener {
    /**是否允许弹窗*/
    fun isPopupAllowed(): Boolean
}
