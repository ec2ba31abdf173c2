/*
 * Request parameters for the hot feed. init fills the parameter map with name, tangram "1" and num
 * (20 by default), and adds offset and position only when they are non-empty.
 */
package com.bralefen.hot.tangram

import com.bralefen.kotlin.Params

data class GetTangramHotParams(
    private val offset: String,
    private val name: String,
    private val position: String,
    private val num: Int = 20
) : Params() {

    init {
        if (offset.isNotEmpty())
            paramMap()["offset"] = offset
        paramMap()["name"] = name
        paramMap()["tangram"] = "1"
        if (position.isNotEmpty())
            paramMap()["position"] = position
        paramMap()["num"] = num.toString()
    }
}
