/*
 * Pairs a load failure with the page type whose request failed.
 */
package com.bralefen.main.feed.rlw

import com.bralefen.kotlin.Failure

data class PageFailure(
    val type: PageListType,
    val failure: Failure
)
