/*
 * Groups use-case parameters, a seat position and a more flag into one value.
 */
package com.bralefen.staggeredfeed.sub.pk

data class PkLoadMoreParams(val useCaseParams: PKUseCaseParams,
                            val pkSeatPosition: PkSeatPosition,
                            val more: Boolean)
