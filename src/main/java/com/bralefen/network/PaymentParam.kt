/*
 * A parameter set that always starts with the XpackConfig channel stored under key f.
 */
package com.bralefen.network

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny

open class PaymentParam: ParamsAny() {
    init {
        params.put("f",XpackConfig.getChannel())
    }
}
