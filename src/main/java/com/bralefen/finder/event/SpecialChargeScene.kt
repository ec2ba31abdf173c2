/*
 * Wraps an activity type code and maps it to charge data for the current room.
 */
package com.bralefen.finder.event

import com.bralefen.env.AppEnvLite

data class SpecialChargeScene(val activityType:Int){
    /**
     * Codes 0, 1 and 2 each pick a scene label and read the anchor and live IDs from AppEnvLite on
     * every call; any other code, such as 5, yields all-null data.
     */
    fun toChargeData(): SpecialChargeData {
        return when (activityType) {
            0 -> SpecialChargeData("全屏充值", AppEnvLite.currentAnchorId(), AppEnvLite.currentLiveId())
            1 -> SpecialChargeData("半屏充值", AppEnvLite.currentAnchorId(), AppEnvLite.currentLiveId())
            2 -> SpecialChargeData("快速充值", AppEnvLite.currentAnchorId(), AppEnvLite.currentLiveId())

            else -> SpecialChargeData(null, null, null)
        }
    }
}
