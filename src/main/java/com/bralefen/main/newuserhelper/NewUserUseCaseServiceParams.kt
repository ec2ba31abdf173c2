/*
 * Request parameters for the new-user live service; building one writes name, offset and num into
 * the inherited params map as strings.
 */
package com.bralefen.main.newuserhelper

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.kotlin.Params

data class NewUserUseCaseServiceParams(
        val name: String,
        var offset: Int,
        val num: Int = 0,
        val currentFeeds: List<BaseFeed> = emptyList()
): Params() {

    /**
     * Runs once at construction, so later changes to offset leave the stored string unchanged.
     */
    init {
        params.put("name", name)
        params.put("offset", offset.toString())
        params.put("num", num.toString())
    }

    /**
     * 是否需要合并数据
     */
    fun shouldMerge(): Boolean {
        return true
    }
}
