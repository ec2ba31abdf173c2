/*
 * Declares a callback with two outcomes: a chosen integer live id, or cancellation.
 */
package com.bralefen.pk.dialog

/**
 * 虚拟直播选择回调接口
 */
interface OnVirtualLiveSelectListener {
    fun onLiveSelected(liveId: Int)
    fun onCancel()
}
