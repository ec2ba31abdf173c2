/*
 * Puts the search keyword into the request parameter map under "keyword".
 */
package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.kotlin.ParamsAny

data class KnightLoveAnchorSearchParams(private val keyword: String) : ParamsAny() {
    init {
        params()["keyword"] = keyword
    }
}
