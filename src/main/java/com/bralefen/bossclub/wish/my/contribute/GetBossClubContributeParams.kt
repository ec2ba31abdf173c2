package com.bralefen.bossclub.wish.my.contribute

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny

/**
 * currentList is not sent as a request parameter; the use case uses it to drop repeat users.
 */
data class GetBossClubContributeParams(val roomId: String, val offset: Long, val limit: Long, var currentList: List<SealedBossClubContribute>) : ParamsAny() {

    init {
        getParams()["f"] = XpackConfig.getChannel()
        getParams()["roomId"] = roomId
        getParams()["offset"] = offset.toString()
        getParams()["limit"] = limit.toString()
    }

}
