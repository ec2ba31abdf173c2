/*
 * Builds the delete request parameters once, at construction, putting the channel under f and the
 * room id under roomId.
 */
package com.bralefen.bossclub.joined.usercase

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny

data class MyBossClubDelParams(private val roomId: String) : ParamsAny() {
    init {
        params.also {
            it["f"] = XpackConfig.getChannel()
            it["roomId"] = roomId
        }
    }
}
