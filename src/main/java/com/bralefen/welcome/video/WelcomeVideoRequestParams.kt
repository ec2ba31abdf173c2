package com.bralefen.welcome.video

import com.bralefen.kotlin.Params

/**
 * The welcome videos are chosen by the app's channel.
 */
class WelcomeVideoRequestParams(val channel: String?) : Params() {
    init {
        map.put("channel", channel ?: "")
    }
}
