/*
 * Controls urgent-push handling: pausing, showing a payload, and registering listeners for
 * arrivals.
 */
package com.bralefen.home.channels.hot

interface UrgentActivityService {

    /**
     * 暂停处理
     */
    fun setPaused(paused: Boolean)

    fun showUrgent(bean: PushUrgentBean)

    fun registerListener(listener: UrgentActivityReceiveListener)
}
