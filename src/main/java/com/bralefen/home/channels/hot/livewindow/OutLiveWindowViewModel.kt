package com.bralefen.home.channels.hot.livewindow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.bralefen.home.channels.hot.LiveWindow

open class OutLiveWindowViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * With the default null, LiveWindowViewModel never receives outer windows.
     */
    open val liveWindowSource: LiveData<LiveWindow>? = null

    open fun onWindowSelected(liveWindow: LiveWindow) {
    }
}
