/*
 * Holds the nullable name that PKCardUseCase sends as the position parameter.
 */
package com.bralefen.staggeredfeed.sub.pk

data class PKCardUseCaseParams(
    val name: String?
)
