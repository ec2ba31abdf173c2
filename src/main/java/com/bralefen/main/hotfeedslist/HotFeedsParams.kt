/*
 * Copies the request arguments as strings into the inherited params map. num defaults to 20, and
 * video is sent under the key "data_mode".
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.kotlin.Params

class HotFeedsParams(private val name: String, private val tab: String = "", private val offset: String = "",
                     private val num: Int = 20, private val markid: String = "", private val video: String = "") : Params() {
    init {
        params["name"] = name
        params["tab"] = tab
        params["markid"] = markid
        params["offset"] = offset
        params["num"] = num.toString()
        params["data_mode"] = video
    }

}
