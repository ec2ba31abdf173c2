/*
 * Tags a Failure as a delete-kind TopAnchorFailure, which the fragment shows as a toast.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Failure

data class DeleteFailure(override val failure: Failure) : TopAnchorFailure(failure)
