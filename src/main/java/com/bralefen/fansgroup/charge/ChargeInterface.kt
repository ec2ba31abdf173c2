/*
 * Combines starting a recharge with the payment request callback that NoEnoughDialog uses.
 */
package com.bralefen.fansgroup.charge

import android.content.Context

interface ChargeInterface :NoEnoughDialog.RequestPaymentInterface {

    fun startRecharge(context: Context)
}
