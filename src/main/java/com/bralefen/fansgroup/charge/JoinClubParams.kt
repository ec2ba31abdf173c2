/*
 * Join-request parameters; day defaults to 30, and every instance adds key "f" holding the
 * channel.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.XpackConfig
import com.bralefen.kotlin.Params

data class JoinClubParams (
    val anchorId:String,
    val clubId:String,
    val day: Int = 30
)
    : Params() {

    init {
        paramMap()["f"] = XpackConfig.channel
    }

}
