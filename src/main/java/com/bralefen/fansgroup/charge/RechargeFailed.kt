/*
 * Failure outcome of a recharge, wrapping the Failure that caused it.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.kotlin.Failure

data class RechargeFailed(val failure: Failure):RechargeStatus()
