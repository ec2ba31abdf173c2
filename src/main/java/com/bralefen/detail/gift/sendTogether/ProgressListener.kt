/*
 * Callbacks the arc progress view fires when its countdown starts and ends.
 */
package com.bralefen.detail.gift.sendTogether

interface ProgressListener {
    /**
     * 开始
     */
    fun onStart()

    /**
     * 结束
     */
    fun onFinish()
}
