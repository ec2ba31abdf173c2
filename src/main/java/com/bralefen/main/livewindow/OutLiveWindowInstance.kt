/*
 * Merges the auto-invite window, the watch float-window state and a visibility flag into one live
 * window source for the base view model. An invite passes through only while no float window is
 * present. A float window appearing clears the value. Becoming visible re-publishes the current
 * invite when it differs from the shown one.
 */
package com.bralefen.main.livewindow

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bralefen.autoinvite.AutoInviteLiveData
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper
import com.bralefen.home.channels.hot.LiveWindow
import com.bralefen.home.channels.hot.livewindow.LiveWindowVisible
import com.bralefen.home.channels.hot.livewindow.OutLiveWindowViewModel

class OutLiveWindowInstance(app: Application): OutLiveWindowViewModel(app) {
    private val liveWindowData = MediatorLiveData<LiveWindow>().apply {
        addSource(AutoInviteLiveData.inviteWindow) { inviteWindow ->
            if (WatchesLiveFloatWindowHelper.floatingState.value == false) {
                value = inviteWindow
            }
        }
        addSource(WatchesLiveFloatWindowHelper.floatingState) { exists ->
            if (exists) {
                value = null
            }
        }
        addSource(LiveWindowVisible) { visible ->
            if (visible && WatchesLiveFloatWindowHelper.floatingState.value != true && AutoInviteLiveData.inviteWindow.value != value) {
                value = AutoInviteLiveData.inviteWindow.value
            }
        }
    }

    override val liveWindowSource: LiveData<LiveWindow>
        get() = liveWindowData

    override fun onWindowSelected(liveWindow: LiveWindow) {
        super.onWindowSelected(liveWindow)
        AutoInviteLiveData.filter.clearValue()
    }
}
