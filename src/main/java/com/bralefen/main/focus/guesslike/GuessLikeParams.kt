/*
 * Builds request parameters carrying the caller's offset and a fixed page size of 20.
 */
package com.bralefen.main.focus.guesslike

import com.bralefen.kotlin.Params

data class GuessLikeParams constructor(val offset: String) : Params() {
    init {
        params.put("offset", offset)
        params.put("num", "20")
    }
}
