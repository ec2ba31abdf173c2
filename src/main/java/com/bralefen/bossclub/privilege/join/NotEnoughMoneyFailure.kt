package com.bralefen.bossclub.privilege.join

import com.bralefen.kotlin.Failure

/**
 * The join was refused for want of coins (errno 2202); the page answers with NoEnoughDialog, which
 * leads to recharge. The type alone is the message.
 */
object NotEnoughMoneyFailure : Failure.FeatureFailure()
