/*
 * Puts voteid and options into the request params, blank when null; feedId is not added.
 */
package com.bralefen.bean.feed

import com.bralefen.kotlin.Params

data class VoteParam(val voteid: String?, val options: String?, val feedId: String?) : Params() {
    init {
        params["voteid"] = voteid ?: ""
        params["options"] = options ?: ""
    }
}
