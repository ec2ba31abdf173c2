/*
 * Builds the request parameters for a feed module sub-list. The init block copies name, offset and
 * feed_type into the parameter map and leaves num out.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import com.bralefen.kotlin.Params

data class FeedModuleSubListParams(
    val name: String = "tag_pr_party",
    val offset: String = "0",
    val num: String = "0",
    val feed_type: String = "0"
) : Params() {
    init {
        paramMap().apply {
            put("name", name)
            put("offset", offset)
            put("feed_type", feed_type)
        }
    }
}
