package com.bralefen.main.hotfeedslist

import com.bralefen.kotlin.Params

/**
 * Every value is written to the map, even when empty; num defaults to 20 and video is sent as
 * "data_mode".
 */
class HotFeedsParams(private val name: String, private val tab: String = "", private val offset: String = "",
                     private val num: Int = 20, private val markid: String = "", private val video: String = "") : Params() {
    init {
        paramMap["name"] = name
        paramMap["tab"] = tab
        paramMap["markid"] = markid
        paramMap["offset"] = offset
        paramMap["num"] = num.toString()
        paramMap["data_mode"] = video
    }

}
