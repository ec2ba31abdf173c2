/*
 * Successful recharge outcome, carrying the JoinClubBean that the join returned.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.fansgroup.bean.JoinClubBean

data class RechargeSuccess(val joinClubBean: JoinClubBean):RechargeStatus()
