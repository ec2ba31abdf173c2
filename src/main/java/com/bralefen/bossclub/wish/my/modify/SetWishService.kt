/*
 * Sends a wish setting to the BossClub setAuthorTask endpoint, with XpackConfig.channel added as
 * the f query parameter. Params collects the six wish fields for that request.
 */
package com.bralefen.bossclub.wish.my.modify

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.kotlin.ParamsAny

object SetWishService : BossClubService<Unit, SetWishService.Params>(
        "/BossClub/Member/setAuthorTask?f=${XpackConfig.channel}", {}, ::setWishFailFun, false) {

    data class Params(private val roomId: String,
                      private val type: String,
                      private val giftId: String,
                      private val targetNum: Long,
                      private val giftName: String,
                      private val giftIcon: String) : ParamsAny() {
        /**
         * Each constructor value goes into the inherited params map under a key matching its
         * property name.
         */
        init {
            params.put("roomId", roomId)
            params.put("type", type)
            params.put("giftId", giftId)
            params.put("targetNum", targetNum)
            params.put("giftName", giftName)
            params.put("giftIcon", giftIcon)
        }
    }
}
