/*
 * Callbacks for a newly received urgent push and for updates to one.
 */
package com.bralefen.home.channels.hot

interface UrgentActivityReceiveListener {

    fun onUrgentReceived(bean: PushUrgentBean)

    fun onUrgentUpdated(bean: PushUrgentBean)
}
