package com.bralefen.fansgroup.joined.usecase

import com.bralefen.XpackConfig
import com.bralefen.kotlin.Params

/**
 * @param start: [Int] 起始索引
 * @param length: [Int] 返回长度
 */
data class GetJoinedFansGroupParams(val start: Int, val length: Int) : Params() {
    /**
     * Each request carries the channel under "f"; start=20, length=10 are sent as "20" and "10".
     */
    init {
        map["f"] = XpackConfig.channel
        map["start"] = "$start"
        map["length"] = "$length"
    }
}
