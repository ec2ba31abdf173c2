package com.bralefen.live.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared between the anchor's live screen and the activity that hosts it: the commands of the
 * screen and the virtual image's current wears.
 */
class LiveViewModule : ViewModel() {
    val liveCmdData = MutableLiveData<LiveCmd>()

    val wearList = MutableLiveData<List<String>>()
}
