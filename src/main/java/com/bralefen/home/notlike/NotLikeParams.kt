/*
 * Request parameters for the not-like call. The init block copies the live ID, author ID and
 * reason into the inherited params map.
 */
package com.bralefen.home.notlike

import com.bralefen.kotlin.Params

/**
 * 不喜欢-请求参数
 */
data class NotLikeParams(
    /**直播间ID*/
    private val liveid: String,
    /**主播ID*/
    private val authorid: String,
    /**原因*/
    private val reason: String = "reason"
) : Params() {

    init {
        params["liveid"] = liveid
        params["authorid"] = authorid
        params["reason"] = reason
    }
}
