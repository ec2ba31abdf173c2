/*
 * Single app-wide Boolean LiveData that starts as false, so the first observers always get a
 * value.
 */
package com.bralefen.home.channels.hot

import androidx.lifecycle.MutableLiveData

object RedPackVisibilityLiveData: MutableLiveData<Boolean>() {

    init {
        value = false
    }
}
