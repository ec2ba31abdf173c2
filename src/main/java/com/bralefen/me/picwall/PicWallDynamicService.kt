/*
 * Shared endpoint for the profile share path; its parser discards the response body and yields
 * Unit.
 */
package com.bralefen.me.picwall

import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

object PicWallDynamicService :
    LiveServiceNetX<Unit, PicWallDynamicServiceParams>("${HttpConstant.SCHEME}${HttpConstant.PROFILE_HOST}/profile/share",
        parser = { Unit },
        dataClass = Unit::class.java, method = 1)
