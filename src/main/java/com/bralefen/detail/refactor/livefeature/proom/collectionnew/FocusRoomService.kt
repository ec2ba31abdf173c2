/*
 * Builds requests to the concerned-rooms feed endpoint. The object pairs that endpoint with a
 * parser that turns the response into FocusData, and Param fills its query map as soon as it is
 * constructed.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Params
import com.bralefen.nearby.explore.FocusDataParserInstance
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX
import com.bralefen.user.UserUtilsLite

object FocusRoomService : LiveServiceNetX<FocusData, FocusRoomService.Param>("${HttpConstant.SCHEME}${HttpConstant.LIVE_HOST}/feed/getConcernedRooms", { FocusDataParserInstance.parse(it) }, FocusData::class.java) {
    data class Param(private val offset: String?, private val num: Int, private val count: String?) : Params() {
        init {
            params().put("num", num.toString())
            // A null or empty offset is sent as "0", so a first-page load and a blank offset
            // produce the same request.
            if (offset?.isNotEmpty() == true) {
                params().put("offset", offset.toString())
            } else {
                params().put("offset", "0")
            }
            // A null count is likewise sent as "0"; uid is always the current user's id.
            params().put("count", count ?: "0")
            params().put("uid", UserUtilsLite.getUserId())
        }
    }
}
