/*
 * Singleton service that requests the member task endpoint, with the channel in its query, and
 * parses each response into MyWishEntity via JSONUtils.
 */
package com.bralefen.bossclub.wish.my

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.wish.my.entity.MyWishEntity
import com.bralefen.kotlin.ParamsAny

object MyWishService : BossClubService<MyWishEntity, MyWishService.Param>(
    "/BossClub/Member/getMyAuthorTask?f=${XpackConfig.channel}", { response ->
        JSONUtils.fromJson(MyWishEntity::class.java, response.toString())
    }) {
    data class Param(
        private val roomId: String
    ) : ParamsAny() {
        /**
         * Copies roomId into params at construction.
         */
        init {
            params.put("roomId", roomId)
        }
    }
}
