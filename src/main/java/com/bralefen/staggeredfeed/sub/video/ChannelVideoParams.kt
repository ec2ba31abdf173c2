/*
 * Request parameters for a channel video query, which put name and offset into params only when
 * they are non-null.
 */
package com.bralefen.staggeredfeed.sub.video

import com.bralefen.kotlin.Params

data class ChannelVideoParams(val name: String?, val offset: String? = null) : Params() {
    init {
        if (name != null) {
            params["name"] = name
        }

        if (offset != null) {
            params["offset"] = offset
        }
    }
}
