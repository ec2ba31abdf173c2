package com.bralefen.songhigh.selected

import com.bralefen.kotlin.Params

/**
 * One page request of the selected song videos: the page's offset ("0" for the first) and size.
 */
data class SongSelectedParam(private val offset: String = "0", private val num: Int = 20) : Params() {
    init {
        params().put("offset", offset)
        params().put("num", num.toString())
    }
}
