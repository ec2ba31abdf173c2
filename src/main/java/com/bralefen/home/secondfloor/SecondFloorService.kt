/*
 * Contract that returns the live room's active second-floor entry, or null.
 */
package com.bralefen.home.secondfloor

/**
 * 直播间二楼服务
 */
interface SecondFloorService {
    fun getCurrentConfig(): SecondFloorConfig?
}
