package com.bralefen.detail.refactor.livefeature.actionbar

import android.view.View

/**
 * Contract for binding a playback View and then releasing its resources.
 */
interface IPlayProomAction {
    /**
     * 绑定播放 View
     *
     * @param view 播放 View
     */
    fun bindView(view: View?)

    /**
     * 释放资源
     */
    fun release()
}
