package com.bralefen.staggeredfeed.sub.pk

/**
 * The PK list request: the PK channel id and the offset of the page to load ("" for the first).
 */
data class PKUseCaseParams(
    val pkId: String?,
    val offset: String = ""
)
