package com.bralefen.fansgroup.charge

import com.bralefen.kotlin.Failure

/**
 * The join failed because the user's coins are not enough (errno 2202); showFailure answers it
 * with the recharge dialog. The type itself is the message.
 */
class NotEnoughMoneyFailure : Failure.FeatureFailure()
