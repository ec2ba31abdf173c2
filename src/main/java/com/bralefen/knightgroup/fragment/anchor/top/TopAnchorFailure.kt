/*
 * Sealed base for anchor-list failures, each exposing the failure it wraps.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Failure

sealed class TopAnchorFailure(failure: Failure) {
    abstract val failure: Failure
}
