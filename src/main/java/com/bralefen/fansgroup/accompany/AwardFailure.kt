/*
 * Failed award claim, carrying the Failure from the award use case.
 */
package com.bralefen.fansgroup.accompany

import com.bralefen.kotlin.Failure

data class AwardFailure(val failure: Failure) : AwardStatus()
