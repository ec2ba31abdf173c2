/*
 * Holds paging values and copies offset and limit as strings into the inherited params map at
 * construction.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import com.bralefen.kotlin.ParamsAny

data class GetGroupArriveServiceParams(
    private val offset: String = "",
    private val limit: Int = 20
) : ParamsAny() {

    init {
        params.put("offset", offset)
        params.put("limit", limit.toString())
    }
}
