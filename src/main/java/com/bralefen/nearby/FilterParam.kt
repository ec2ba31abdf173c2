/*
 * Immutable pair of integer filter values, gender and status, both defaulting to zero.
 */
package com.bralefen.nearby

data class FilterParam(
    val gender: Int = 0,
    val status: Int = 0
)
