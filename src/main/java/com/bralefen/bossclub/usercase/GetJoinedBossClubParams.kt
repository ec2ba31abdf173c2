/*
 * Paging parameters for the joined club list; init writes channel, offset and limit as strings
 * into the inherited params map.
 */
package com.bralefen.bossclub.usercase

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny

data class GetJoinedBossClubParams(
    val offset: Int,
    val limit: Int
) : ParamsAny() {
    init {
        params["f"] = XpackConfig.getChannel()
        params["offset"] = offset.toString()
        params["limit"] = limit.toString()
    }
}
