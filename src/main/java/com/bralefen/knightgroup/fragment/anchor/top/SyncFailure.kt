/*
 * Wraps a general failure as one kind of anchor-list failure.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Failure

data class SyncFailure(override val failure: Failure) : TopAnchorFailure(failure)
