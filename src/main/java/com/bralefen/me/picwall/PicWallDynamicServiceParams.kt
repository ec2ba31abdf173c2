/*
 * Puts the old and new wall id strings and the JSON-encoded size list into the request parameter
 * map when it is built.
 */
package com.bralefen.me.picwall

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Params

data class PicWallDynamicServiceParams constructor(
    val oldWall: String,
    val newWall: String,
    val size: List<Map<String, Int>>
) : Params() {
    init {
        params()["oldWall"] = oldWall
        params()["nowWall"] = newWall
        params()["size"] = JSONUtils.toJson(size)
    }
}
