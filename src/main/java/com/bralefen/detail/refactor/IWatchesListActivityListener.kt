/*
 * Callbacks for the two ways a viewer can leave through the quit-follow dialog.
 */
package com.bralefen.detail.refactor

/**
 * 离开房间之前的监听处理事件
 */
interface IWatchesListActivityListener {
    fun onQuit()

    fun onCollectAndQuit()
}
