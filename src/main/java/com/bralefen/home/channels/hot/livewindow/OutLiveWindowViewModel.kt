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

    companion object {
        /**
         * The key the host screen and the hot list share the instance under, so the host can
         * supply a subclass.
         */
        const val KEY = "out_live_window"
    }
}
