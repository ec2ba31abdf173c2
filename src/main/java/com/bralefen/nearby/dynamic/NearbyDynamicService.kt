package com.bralefen.nearby.dynamic

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.nearby.FilterParam
import com.bralefen.nearby.explore.FocusDataParserInstance
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

/**
 * The dynamics posted nearby, a page at a time, filtered by the people filter's gender and
 * online status.
 */
object NearbyDynamicService : LiveServiceNet<FocusData, NearbyDynamicService.Param>(
    HttpConstant.MAP.NEARBY_DYNAMIC,
    FocusDataParserInstance::parse,
    FocusData::class.java
) {
    /** An empty offset asks for the first page. */
    data class Param(val filterParam: FilterParam, val offset: String?, val num: Int) : Params() {
        init {
            if (!offset.isNullOrEmpty()) {
                params["offset"] = offset
            }
            params["num"] = num.toString()
            params["gender"] = filterParam.gender.toString()
            params["status"] = filterParam.status.toString()
        }
    }

    fun requestDynamics(param: Param, onResult: (Either<Failure, FocusData>) -> Unit) {
        request(param, onResult)
    }
}
