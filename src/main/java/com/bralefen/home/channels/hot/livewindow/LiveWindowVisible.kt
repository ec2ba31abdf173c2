/*
 * One process-wide Boolean LiveData that any code can set and observe.
 */
package com.bralefen.home.channels.hot.livewindow

import androidx.lifecycle.MutableLiveData

object LiveWindowVisible : MutableLiveData<Boolean>() {
}
