package com.bralefen.fansgroup.charge

/**
 * The outcome of a join or renewal that a page observes: RechargeSuccess or RechargeFailed, each
 * carrying its own data; the type itself holds nothing.
 */
sealed class RechargeStatus
