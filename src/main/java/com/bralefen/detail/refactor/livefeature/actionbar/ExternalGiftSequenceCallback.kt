/*
 * Lets ExternalGiftSequenceManager ask its host for loading state and the guide popup, and tells
 * the host about sequence updates and dismissal.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import com.bralefen.detail.poptips.WatchExternalGiftPopupTips
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean

interface ExternalGiftSequenceCallback {
    /**
     * 是否获取远程数据中
     */
    fun isLoading(): Boolean

    /**
     * 获取引导弹窗
     */
    fun getWatchPopupTips(from: String?): WatchExternalGiftPopupTips?

    /**
     * 数据设置变化
     */
    fun onSequenceUpdated(bean: ExternalGiftSequenceBean?)

    /**
     * The manager calls this only when the noble invisible dialog is confirmed, not when it is
     * skipped.
     */
    fun onSequenceDismissed()
}
