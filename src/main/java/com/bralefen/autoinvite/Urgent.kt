/*
 * Republishes Filter's current invite only when it includes the icon view type. consumeInvite
 * handles a click: it remembers the shown invite as currentInvite, records the click time on it
 * and clears the value. AutoInviteLiveData can then match a watched live against the consumed
 * invite.
 */
package com.bralefen.autoinvite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.bralefen.utils.LivingLog

class Urgent(private val filter: LiveData<AutoInvite>) : MediatorLiveData<AutoInvite>(), Observer<AutoInvite?> {
    /**
     * Holds the invite that was showing at the last consumeInvite call, or null if none was, and
     * onChanged never resets it.
     */
    private var currentInvite: AutoInvite? = null
    private var active = true

    init {
        addSource(filter, this)
    }

    fun getCurrentInvite() = currentInvite

    /**
     * push的内核数据变动，只做一笔输出所需的数据
     */
    override fun onChanged(currentValue: AutoInvite?) {
        LivingLog.debug("AutoInvite", "reveive in urgent:$currentValue")
        if (currentValue == null) {
            value = null
            return
        }
        if (!currentValue.isIconType()) {
            value = null
            return
        }
        value = currentValue
    }

    fun consumeInvite() {
        currentInvite = value
        val newInvite = value ?: return
        // The same object is still held by Filter, and this assignment changes its equals and
        // hashCode.
        newInvite.lastClickTime = System.currentTimeMillis()
        val deadLine = newInvite.getIconShowDeadline()
        value = null
    }
}
