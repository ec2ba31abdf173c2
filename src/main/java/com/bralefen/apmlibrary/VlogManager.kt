package com.bralefen.apmlibrary

import android.util.Log

/**
 * The APM service's log upload ("vlog"). Not rebuilt: the lines go to the log under "vlog-<tag>".
 */
object VlogManager {
    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d("vlog-$tag", message ?: "")
    }
}
