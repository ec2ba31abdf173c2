/*
 * Tags a Failure as an add-kind TopAnchorFailure; the fragment shows no toast for it.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Failure

data class AddFailure(override val failure: Failure) : TopAnchorFailure(failure)
