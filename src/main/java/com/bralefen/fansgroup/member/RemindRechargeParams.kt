/*
 * Request data for a recharge reminder: member, token and optional anchor.
 */
package com.bralefen.fansgroup.member

data class RemindRechargeParams(val memberUid: String, val token: String, val anchor_uid: String?)
