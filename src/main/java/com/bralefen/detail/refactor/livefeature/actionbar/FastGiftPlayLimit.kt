/*
 * Per-user daily play counter that FastGiftManager.checkPlayLimit saves as JSON in preferences.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import com.lidroid.xutils.BaseBean

class FastGiftPlayLimit: BaseBean() {

    /**
     * 上次播放时间戳
     */
    var lastFlashTime: Long = 0L

    /**
     * 播放次数
     */
    var flashCount: Int = 0
}
