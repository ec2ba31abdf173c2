/*
 * Republishes Filter's current invite only when it includes the feeds view type, and publishes
 * null otherwise. dismissInvite lets callers clear the value, but only while the given invite is
 * still the current one.
 */
package com.bralefen.autoinvite

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class InviteLive(private val filter: Filter) : MediatorLiveData<AutoInvite>(), Observer<AutoInvite?> {

    init {
        addSource(filter, this)
    }

    private fun trackInvite(invite: AutoInvite, which: Int) {
    }

    private fun clearIfCurrent(currentInvite: AutoInvite) {
        // Uses equals, so a different instance with the same bean and lastClickTime also clears
        // the value.
        if (currentInvite == value) {
            value = null
        }
    }

    override fun onChanged(newValue: AutoInvite?) {
        val newInvite=newValue
        if (newInvite == null) {
            value = null
            return
        }
        if (!newInvite.isFeedsType()) {
            value = null
            return
        }
        value = newInvite
    }

    fun dismissInvite(invite: AutoInvite, which1: Int) {
        trackInvite(invite, which1)
        clearIfCurrent(invite)
    }
}
