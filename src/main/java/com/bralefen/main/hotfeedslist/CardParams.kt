/*
 * Request parameters holding only the caller's position value.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.kotlin.Params

class CardParams(position: String) : Params() {
    init {
        params.put("position", position)
    }
}
