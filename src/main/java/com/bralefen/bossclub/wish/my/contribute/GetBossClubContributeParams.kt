/*
 * Builds the request parameters for one page of boss club contribution ranking, and carries the
 * rows already shown so duplicates can be filtered.
 */
package com.bralefen.bossclub.wish.my.contribute

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny

data class GetBossClubContributeParams(val roomId: String, val offset: Long, val limit: Long, var currentList: List<SealedBossClubContribute>) : ParamsAny() {

    init {
        params()["f"] = XpackConfig.getChannel()
        params()["roomId"] = roomId
        params()["offset"] = offset.toString()
        params()["limit"] = limit.toString()
    }

}
