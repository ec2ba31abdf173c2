/*
 * Result of a recharge reminder, holding only the toast text.
 */
package com.bralefen.fansgroup.member

data class RemindRechargeResult(val toast: String)
