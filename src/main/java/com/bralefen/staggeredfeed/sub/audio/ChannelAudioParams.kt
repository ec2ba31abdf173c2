/*
 * Request parameters for the channel-audio fetch; name and offset are put into params only when
 * they are non-null.
 */
package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.kotlin.Params

data class ChannelAudioParams(val name: String?, val offset: String? = null) : Params() {
    init {
        name?.let { params.put("name", it) }
        offset?.let { params.put("offset", it) }
    }
}
