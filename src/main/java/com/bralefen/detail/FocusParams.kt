/*
 * Pairs focus use-case parameters with the more flag for the base params.
 */
package com.bralefen.detail

import com.bralefen.main.focus.FocusUseCaseParams

data class FocusParams(
    val params: FocusUseCaseParams,
    val more: Boolean
) : WatchesListLoadMoreParams(
    more = more
)
