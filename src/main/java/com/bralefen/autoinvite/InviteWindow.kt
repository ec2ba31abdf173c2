/*
 * Turns Filter's current invite into a LiveWindow for the window display. It gives null when the
 * invite is not a window type or lacks a window url or relay id. The images default to empty
 * strings here, while content, link and button already fall back to empty strings in AutoInvite.
 */
package com.bralefen.autoinvite

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.bralefen.home.channels.hot.LiveWindow

class InviteWindow(private val filter: Filter) : MediatorLiveData<LiveWindow>(), Observer<AutoInvite?> {

    init {
        addSource(filter, this)
    }

    fun buildLiveWindow(currentValue:AutoInvite?):LiveWindow?{
        if (null == currentValue) return null
        if (!currentValue.isWindowType()) return null
        // A missing url or relay id yields null rather than a partly filled window.
        val windowUrl = currentValue.windowUrl ?: return null
        val relayId = currentValue.relayId ?: return null
        return LiveWindow(currentValue.inviteId,
                relayId,
                windowUrl,
                currentValue.windowContent,
                currentValue.liveId,
                currentValue.windowImage ?: "",
                currentValue.bannerImage ?: "",
                currentValue.windowLink,
                currentValue.windowButton)
    }

    /**
     * push的内核数据变动，只做一笔输出所需的数据
     */
    override fun onChanged(currentValue: AutoInvite?) {
        val liveWindow = buildLiveWindow(currentValue)
        // buildLiveWindow already returns null in the first two cases, so a null liveWindow alone
        // decides the outcome.
        if (null == currentValue || !currentValue.isWindowType() || null == liveWindow) {
            value = null
            return
        }
        value = liveWindow
    }
}
